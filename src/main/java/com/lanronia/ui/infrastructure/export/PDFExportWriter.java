package com.lanronia.ui.infrastructure.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The Export Writer for PDF tables. <br>
 * ExportWriter objects are responsible for converting IExportAdapter implementing elements to file or a stream.
 * In this case this class is responsible for writing tables to PDF with custom formatting.
 * 
 *
 */
public class PDFExportWriter extends ITextExportWriter
{

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.export.ITextExportWriter#initializeDocument(java.io.OutputStream, com.lowagie.text.Document)
	 */
	@Override
	protected void initializeDocument(OutputStream outputStream, Document doc) throws DocumentException
	{
		PdfWriter.getInstance(doc, outputStream);
	}

	/*
	 * This method is inherited from ExportWriter.
	 * PDF export writer specific on creating Portable Document Format document using iText.
	 * Also the document header is set up with the (table) title.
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
			
			// Unlike the base class, no title metadata is added here, only the centred page
			// header.
			Phrase phrase = new Phrase((exportData.getTitle() == null ? "" : exportData.getTitle()) + "\r\n", titleFont);
			Paragraph paragraph = new Paragraph(phrase);
			HeaderFooter headerFooter = new HeaderFooter(paragraph, false);
			headerFooter.setAlignment(Element.ALIGN_CENTER);
			headerFooter.setBorder(Rectangle.NO_BORDER); // no border around the header
			doc.setHeader(headerFooter);
			
			doc.open();

			// Add Table Attributes such as Columns
			float[] relativeWidths = exportData.getRelativeColumWidths();
			// Column count is the array length; widths {1,2,1} give columns of 25%, 50% and 25% of
			// the table width.
			PdfPTable outputTable = new PdfPTable(relativeWidths);
			// The first row is repeated at the top of every page, so the adapter's first row
			// should be the header row.
			outputTable.setHeaderRows(1);
			// The table spans 95% of the width between the page margins.
			outputTable.setWidthPercentage(95);
			
			// Add Table Attributes such as Rows
			for (List<ExportAttribute> row : exportData.getRows())
			{
				// Build Row of columns in this table.
				for (ExportAttribute value : row)
				{
					Font font = value.bold ? headerFont : columnFont;
					PdfPCell cell = new PdfPCell(new Paragraph(value.text, font));
					// Adds 5 points below the text of each cell.
					cell.setPaddingBottom(5.0f);
					cell.setUseDescender(true);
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
