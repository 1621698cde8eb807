package com.lanronia.ui.infrastructure.export;

import export.ExportFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract class to implement in order to create a ExportWriter.
 * The data of an export adapter is passed to the implemented writer
 * and that object will create the output itself.
 */
public abstract class ExportWriter {
	
	/**
	 * This static method returns the subclass of ExportWriter
	 * based on the desired output for the stream.
	 * 
	 * @param type <code>ExportFormat</code> Supported input:
	 * 1. CSV
	 * 2. HTML
	 * 3. PDF
	 * 4. RTF
	 * 5. TXT
	 * 6. XML
	 * @return <code>ExportWriter</code>
	 */
	public static ExportWriter getInstance(ExportFormat type) {
	    // Six formats map to writers. Any other value, including null, throws RuntimeException.
	    if (type == ExportFormat.CSV) {
	        return new CSVExportWriter();
	    } else if (type == ExportFormat.HTML) {
	        return new HTMLExportWriter();
	    } else if (type == ExportFormat.PDF) {
	        return new PDFExportWriter();
	    } else if (type == ExportFormat.RTF) {
	        return new RTFExportWriter();
	    } else if (type == ExportFormat.TXT) {
	        return new TextExportWriter();
	    } else if (type == ExportFormat.XML) {
	        return new XMLExportWriter();
	    } else {
	      throw new RuntimeException("Unknown Export Type: " + type); //$NON-NLS-1$
	    }
	}
	
	/**
	 * This method exports the input data to the specified
	 * filename for the contexture of the ExportWriter.
	 * 
	 * @param exportData <code>ExportTableAdapter</code>
	 * @param filenameWithPath <code>String</code>
	 */
	public void export(ExportTableAdapter exportData, String filenameWithPath) throws IOException {
		// Opening the stream creates or truncates the file before any data is written. This method
		// does not close the stream.
		export(exportData, new FileOutputStream(filenameWithPath));
	}
     
     /**
      * This method exports the input data to the specified
      * filename for the contexture of the ExportWriter.
      * 
      * @param exportData <code>ExportImpactAnalysisTreeAdapter</code>
      * @param filenameWithPath <code>String</code>
      */
    public void export(ExportImpactAnalysisTreeAdapter exportData, String filenameWithPath) throws IOException {
         // Overloads are resolved statically, so this call reaches export(ExportTableAdapter,
         // OutputStream). A writer that needs impact-specific output must override this String
         // overload, as HTMLImpactAnalysisExportWriter does.
         export(exportData, new FileOutputStream(filenameWithPath));
    }

    public void export(ExportDiagramAdapter exportData, String filenameWithPath) throws IOException {
		// For writers without diagram support the stream overload does nothing, but the file is
		// still created here.
		OutputStream outputStream = new FileOutputStream(filenameWithPath);
		try {
			export(exportData, outputStream);
		} finally {
			outputStream.close();
		}
	}

	public void export(ExportDiagramAdapter exportData, String filenameWithPath, int desiredZoomLevel, int lowestAcceptibleZoomLevel,
	        int decrement) throws IOException {
		OutputStream outputStream = new FileOutputStream(filenameWithPath);
		try {
			export(exportData, outputStream, desiredZoomLevel, lowestAcceptibleZoomLevel, decrement);
		} finally {
			outputStream.close();
		}
	}
	
	/**
	 * Declared abstract as subclasses must finish its integration.
	 * @param exportData <code>ExportTableAdapter</code>
	 * @param outputStream <code>OutputStream</code>
	 * @throws IOException
	 */
	public abstract void export(ExportTableAdapter exportData, OutputStream outputStream) throws IOException;
	
	/**
	 * Declared in order to support formats not implemented.
	 * @param exportData <code>ExportDiagramAdapter</code>
	 * @param outputStream <code>OutputStream</code>
	 * @throws IOException
	 */
	public void export(ExportDiagramAdapter exportData, OutputStream outputStream) throws IOException {
		// does nothing unless a subclass supports diagram export
	}
	
	public void export(ExportDiagramAdapter adapter, OutputStream outputStream, int desiredPercentageZoomLevel,
	        int lowestAcceptibleZoomLevel, int percentageZoomDecrement) throws IOException {
	    // does nothing unless a subclass supports diagram export
	}
}
