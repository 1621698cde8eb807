package com.lanronia.ui.infrastructure.export;

import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramAsImage;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.html.HtmlWriter;

import export.ExportFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.SWTError;

/**
 * Exports a diagram as an image file in the given format.
 */
public class FileDiagramExportWriter extends DiagramExportWriter {

	private ExportFormat exportFormat;

	public FileDiagramExportWriter(ExportFormat format) {
		super();
		exportFormat = format;
	}

	@Override
	protected void initializeDocument(OutputStream writer, Document document) throws DocumentException {
	    // image is saved outside of document creation
		HtmlWriter.getInstance(document, writer);
	}

	@Override
	public void export(ExportDiagramAdapter exportData, String filenameWithPath) throws IOException {
		// saveAs writes by path rather than through the stream, so file must be set before the
		// stream overloads run. Calling them directly uses whatever file already holds.
		file = filenameWithPath;
		export(exportData, new FileOutputStream(file));
	}

	/**
	 * This method will take the start zoom as the first level the export
	 * will be attempted. It will continue to attempt decreasing zoom until the
	 * lowest possible level is reached. If the lowest possible is not
	 * acceptable, then an error will be thrown.
	 */
	@Override
	public void export(ExportDiagramAdapter exportData, String title, int startZoomPercent, int endZoomPercent, int decrement)
	throws IOException {
		file = title;
		export(exportData, new FileOutputStream(file), startZoomPercent, endZoomPercent, decrement);
	}

	@Override
	public void export(ExportDiagramAdapter exportData, OutputStream outputStream) throws IOException {
		// Using this method will not have the zooming operation - instead it
		// will use only the current diagram zoom.
		// SWTError may occur in the saving of the bitmap data.
		try {
			DiagramAsImage saver = new DiagramAsImage(exportData.getDiagram().getGraphicalViewer());
			saver.saveAs(file, translateExportFormat());
		} finally {
			outputStream.close();
		}
	}
	
	
	@Override
	public void export(
            ExportDiagramAdapter exportData, OutputStream outputStream, 
            int startZoomPercent, int endZoomPercent, int decrement) throws IOException {
		// Requires end > 0, start > end and decrement > 0. Otherwise it returns without writing an
		// image or closing the stream.
		if (!((endZoomPercent > 0) && (startZoomPercent > endZoomPercent) && (decrement > 0))) {
		    return;
		}
		
		boolean isSaved = false;
		int zoom = startZoomPercent;
		// With start 100, end 10 and step 10, this tries 100 down to 20, then leaves zoom at 10
		// for the final attempt.
		while (zoom >= endZoomPercent + decrement) {
			double zoomLevel = (double)zoom / 100.0;
			try {
				DiagramAsImage saver = new DiagramAsImage(exportData.getDiagram().getGraphicalViewer());
				saver.setZoomLevel(zoomLevel);
				isSaved = saver.saveAs(file, translateExportFormat());
				// saved the image, so just move on
			} catch (SWTError swtError) {
				// cannot create the image
				isSaved = false;
			} catch (OutOfMemoryError outOfMemoryError) {
				// cannot create the image
				isSaved = false;
			} finally {
				if (isSaved) {
					// if saved
					break;
				}
			}
			zoom -= decrement;
		}

		// If no attempt succeeded, try once more at the last zoom level;
		// errors from this attempt are not caught
		try {
			if (!isSaved) {
				double zoomLevel = (double)zoom / 100.0;
				if (zoomLevel > 0) {
					DiagramAsImage saver = new DiagramAsImage(exportData.getDiagram().getGraphicalViewer());
					saver.setZoomLevel(zoomLevel);
					isSaved = saver.saveAs(file, translateExportFormat());
				}
			}
		} finally {
			// close output stream now
			outputStream.close();
		}
	}

	// format ids passed to DiagramAsImage.saveAs
	private int translateExportFormat() {
		if (exportFormat == ExportFormat.GIF) {
			return 2;
		}
		// Every format other than GIF gets the same id.
		return 4;
	}
}
