/*
 * Writes an impact-analysis export as an HTML document: a title, then for each top-level category
 * a heading and a bulleted list that the inherited processChildren fills from the adapter's
 * children. It walks the adapter's elements and children itself rather than reading the rows the
 * adapter built.
 */
package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.RelationshipTypes;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.List;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.html.HtmlWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HTMLImpactAnalysisExportWriter extends ImpactAnalysisExportWriter {
     @Override
	protected void initializeDocument(OutputStream writer, Document document) {
		HtmlWriter.getInstance(document, writer);
	}
     
     @Override
     public void export(ExportImpactAnalysisTreeAdapter exportData, String filenameWithPath) throws IOException {
          // The stream opened here is closed in the finally block even when writing fails.
          OutputStream outputStream = new FileOutputStream(filenameWithPath);
          try {
              export(exportData, outputStream);
          } finally {
              outputStream.close();
          }
     }

     @Override
     public void export(ExportImpactAnalysisTreeAdapter exportData, OutputStream outputStream) throws IOException {
          Document document = new Document();
          try {
              initializeDocument(outputStream, document);
              if (!StringUtilities.isNullOrEmpty(exportData.getTitle())) {
                  document.add(new ITextExportWriter.Title(exportData.getTitle()));
              }

              // Name/Title Box
              Phrase p = new Phrase((exportData.getTitle() == null ? "" : exportData.getTitle()) + "\r\n" , titleFont); //$NON-NLS-1$
              Paragraph para = new Paragraph(p);
              // The header is set before document.open so that it applies from the first page, and
              // a null title becomes an empty header line.
              HeaderFooter header = new HeaderFooter(para,false);
              header.setAlignment(HeaderFooter.ALIGN_LEFT);
              document.setHeader(header);
              document.open();
              Object[] elements = exportData.getElements();
              
              // for each impact analysis topic, etc - display value as indicated
              for (Object element : elements) {
	               // Each top-level element must be a RelationshipTypes; any other type fails the
	               // cast, which the catch below turns into an IOException.
	               Paragraph topic = new Paragraph(((RelationshipTypes) element).getDisplayString() + "\r\n" , headerFont); //$NON-NLS-1$
	               document.add(topic);
	
	               // unordered list - for bullets
	               List l = new List(false, 10);
	               // The list is unordered with a symbol indent of 10 and uses a bullet character
	               // as its symbol.
	               l.setListSymbol(new Chunk("\u2022")); //$NON-NLS-1$
	    
	               // for children at next level, add as next paragraph with indentation
	               processChildren(document, exportData, exportData.getChildren(element), l);
	               document.add(l);
	          }
              document.close();
          } catch (Exception e) {
              // Every failure, including document errors, leaves as an IOException that carries
              // only the message, which ExportManager reports in its error box.
              throw new IOException(e.getMessage());
          }
     }
     
    
	
}
