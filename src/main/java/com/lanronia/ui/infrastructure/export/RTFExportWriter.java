package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The Export Writer for RTF tables. <br>
 * ExportWriter objects are responsible for converting IExportAdapter implementing elements to file or a stream.
 * In this case this class is responsible for writing tables to RTF with custom formatting.
 * 
 *
 */
public class RTFExportWriter extends ITextExportWriter
{
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.export.ITextExportWriter#initializeDocument(java.io.OutputStream, com.lowagie.text.Document)
	 */
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc) throws DocumentException
	{
		RtfWriter2.getInstance(doc, outputStream);
	}

	/*
	 * This method is inherited from ExportWriter.
	 * RTF export writer specific on creating Rich Text Format document using iText.
	 * Also the document starts with the (table) title.
	 * 
	 * @see com.lanronia.ui.infrastructure.export.ExportWriter#export(com.lanronia.ui.infrastructure.export.ExportTableAdapter, java.io.OutputStream)
	 */
	@Override
	public void export(ExportTableAdapter exportData, OutputStream outputStream) throws IOException 
	{
		Document doc = new Document();
		try
		{
			initializeDocument(outputStream, doc);
			
			// Title metadata must precede open(); content such as the paragraph below must follow
			// it.
			if (!StringUtilities.isNullOrEmpty(exportData.getTitle()))
			{
				doc.add(new Title(exportData.getTitle()));
			}
			doc.open();

			// RTF output gets the title as a centred first paragraph rather than a page header.
			if (!StringUtilities.isNullOrEmpty(exportData.getTitle()))
			{
				Phrase phrase = new Phrase(exportData.getTitle() + "\r\n", titleFont);
				Paragraph paragraph = new Paragraph(phrase);
				paragraph.setAlignment(Element.ALIGN_CENTER);
				doc.add(paragraph);
			}

			int columnCount = exportData.getColumnCount();
			Table outputTable = new Table(columnCount);
			
			// Add Table Attributes such as Columns
			float[] relativeWidths = exportData.getRelativeColumWidths();
			// The array length must equal columnCount; {1,2,1} splits the table width into 25%,
			// 50% and 25%.
			outputTable.setWidths(relativeWidths);

			// Add Table Attributes such as Rows
			for (List<ExportAttribute> row : exportData.getRows())
			{
				//Build Row of columns in this table.
				for (ExportAttribute value : row)
				{
					Font font = value.bold ? headerFont : columnFont;
					Cell cell = new Cell(new Paragraph(value.text, font));
					cell.setUseDescender(true);
					// Top alignment keeps short cells level with the first line of taller
					// neighbours in the same row.
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					// Rows wrap every columnCount cells, so each adapter row needs exactly that
					// many attributes.
					outputTable.addCell(cell);
				}
					
			}

			doc.add(outputTable);
			doc.close();
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}
}
