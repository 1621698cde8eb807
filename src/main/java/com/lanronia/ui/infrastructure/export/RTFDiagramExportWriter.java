/*
 * Writes diagram exports as RTF, using the same file-to-stream flow as the PDF diagram writer;
 * only initializeDocument differs, binding an iText RtfWriter2 to the document.
 */
package com.lanronia.ui.infrastructure.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The RTF export writer for diagrams.
 * 
 *
 */
public class RTFDiagramExportWriter extends DiagramExportWriter
{
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc) throws DocumentException
	{
		RtfWriter2.getInstance(doc, outputStream);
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
			// Closed in finally so the file is released even when the export fails.
			outputStream.close();
		}
	}
}
