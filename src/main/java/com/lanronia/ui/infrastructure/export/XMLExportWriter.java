package com.lanronia.ui.infrastructure.export;

import com.lowagie.text.Document;
import com.lowagie.text.xml.XmlWriter;

import java.io.OutputStream;

/**
 * The Export Writer for XML tables. <br>
 * ExportWriter objects are responsible for converting IExportAdapter implementing elements to file or a stream.
 * In this case this class is responsible for writing tables to XML.
 * 
 *
 */
public class XMLExportWriter extends ITextExportWriter
{
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc)
	{
		// Attaches an XML writer; the table export itself comes from the inherited
		// ITextExportWriter.export.
		XmlWriter.getInstance(doc, outputStream);
	}
}
