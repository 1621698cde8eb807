package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.RelationshipTypes;
import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The Export Writer for RTF Impact Analysis. <br>
 * ExportWriter objects are responsible for converting IExportAdapter implementing elements to file or a stream.
 * In this case this class is responsible for writing Impact Analysis to RTF.
 * 
 *
 */
public class RTFImpactAnalysisExportWriter extends ImpactAnalysisExportWriter
{
	/**
	 * Indentation added for each level of the tree.
	 */
	private static final String spaces = "   ";
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.export.ImpactAnalysisExportWriter#initializeDocument(java.io.OutputStream, com.lowagie.text.Document)
	 */
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc)
	{
		// Declares no checked exception, unlike the overridden method; the RTF writer is attached
		// here before open().
		RtfWriter2.getInstance(doc, outputStream);
	}

	/**
	 * Exports the impact analysis tree to the given file.
	 * 
	 */
	@Override
	public void export(ExportImpactAnalysisTreeAdapter exportData, String filename) throws IOException
	{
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
	
	/*
	 * This method is inherited from ImpactAnalysisExportWriter.
	 * ExportWriters with this method creates the RTF representation of the impact analysis tree.
	 * 
	 * @see com.lanronia.ui.infrastructure.export.ImpactAnalysisExportWriter#export(com.lanronia.ui.infrastructure.export.ExportImpactAnalysisTreeAdapter, java.io.OutputStream)
	 */
	@Override
	public void export(ExportImpactAnalysisTreeAdapter exportData, OutputStream outputStream) throws IOException
	{
		Document doc = new Document();
		try
		{
			initializeDocument(outputStream, doc);
			
			if (!StringUtilities.isNullOrEmpty(exportData.getTitle()))
			{
				doc.add(new Title(exportData.getTitle()));
			}
			doc.open();
	
			// Two line feeds leave a blank line between the title and the first relationship
			// header.
			Phrase phrase = new Phrase((exportData.getTitle() == null ? "" : exportData.getTitle()) + linefeed + linefeed, titleFont);
			doc.add(phrase);
			Phrase h;
			
			Object[] items = exportData.getElements(); //this object holds all the impact analysis tree entries
			for (Object item : items)
			{
				// Each element must be a RelationshipTypes; a failed cast surfaces as IOException.
				h = new Phrase(((RelationshipTypes)item).getDisplayString() + linefeed, headerFont);
				doc.add(h);
				// Top-level children start one indent step in, at three spaces.
				processChildren(doc, exportData, exportData.getChildren(item), spaces);
			}

			doc.close();
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}

	
	/*
	 * This is a recursive method that takes the impact analysis tree and displays it in the corresponding format for RTF
	 */
	protected void processChildren(Document doc, ExportImpactAnalysisTreeAdapter exportData, Object[] children, String indent) throws IOException
	{
		try
		{
			Phrase p;
			String text;
			for (Object child : children)
			{
				text = exportData.getText(child);
				// Phrases are not paragraphs, so the trailing line feed is what puts each node on
				// its own line.
				p = new Phrase(indent + text + linefeed, listItemFont);
				doc.add(p);
				
				// Indent grows by three spaces per level: depth 1 gets 3 spaces, depth 3 gets 9.
				// Recursion stops only at an empty child array.
				processChildren(doc, exportData, exportData.getChildren(child), indent + spaces);
			}
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}
}
