/*
 * Writes table exports as HTML by binding an iText HtmlWriter to the inherited document and output
 * stream.
 */
package com.lanronia.ui.infrastructure.export;

import com.lowagie.text.Document;
import com.lowagie.text.html.HtmlWriter;

import java.io.OutputStream;

/**
 * HTML Export Writer
 *  
 */
public class HTMLExportWriter extends ITextExportWriter {

	public HTMLExportWriter() {
		super();
	}

	@Override
	protected void initializeDocument(OutputStream writer, Document document) {
		HtmlWriter.getInstance(document, writer);
	}

}
