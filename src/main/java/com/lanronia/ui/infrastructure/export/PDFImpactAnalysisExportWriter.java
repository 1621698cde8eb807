package com.lanronia.ui.infrastructure.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The Export Writer for PDF Impact Analysis. <br>
 * ExportWriter objects are responsible for converting IExportAdapter implementing elements to file or a stream.
 * In this case this class is responsible for writing Impact Analysis to PDF.
 * 
 *
 */
public class PDFImpactAnalysisExportWriter extends ImpactAnalysisExportWriter
{
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.export.ImpactAnalysisExportWriter#initializeDocument(java.io.OutputStream, com.lowagie.text.Document)
	 */
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc) throws DocumentException
	{
		// Attaches a PDF writer as a document listener; this must happen before open() so output
		// reaches the stream.
		PdfWriter.getInstance(doc, outputStream);
	}

	/**
	 * Exports the impact analysis tree to the given file.
	 * 
	 */
	@Override
	public void export(ExportImpactAnalysisTreeAdapter exportData, String filename) throws IOException
	{
		// The file is created or truncated here, before any export work starts.
		OutputStream outputStream = new FileOutputStream(filename);
		try
		{
			export(exportData, outputStream);
		}
		finally
		{
			outputStream.close();
		}
	}
}
