/*
 * Writes diagram exports as PDF: the file overload stores the name in the inherited file field,
 * opens a stream and hands off to the stream overload, while initializeDocument binds an iText
 * PdfWriter to the document so content added to it is written as PDF.
 */
package com.lanronia.ui.infrastructure.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The PDF export writer for diagrams.
 * 
 *
 */
public class PDFDiagramExportWriter extends DiagramExportWriter
{
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.export.DiagramExportWriter#initializeDocument(java.io.OutputStream, com.lowagie.text.Document)
	 */
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc) throws DocumentException
	{
		PdfWriter.getInstance(doc, outputStream);
	}

	@Override
	public void export(ExportDiagramAdapter exportData, String filename) throws IOException
	{
		file = filename;
		OutputStream outputStream = new FileOutputStream(file);
		try
		{
			export(exportData, outputStream);
		}
		finally
		{
			// Runs in finally so the file handle is released even if the stream export throws.
			outputStream.close();
		}
	}
}
