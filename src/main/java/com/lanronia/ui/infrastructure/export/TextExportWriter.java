package com.lanronia.ui.infrastructure.export;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The Export Writer for TXT tables. <br>
 * ExportWriter objects are responsible for converting IExportAdapter implementing elements to file or a stream.
 * In this case this class is responsible for writing tables to text.
 * 
 *
 */
public class TextExportWriter extends ExportWriter
{	
	/*
	 * This method is inherited from ExportWriter.
	 * TXT export writer specific writes table to a text file.
	 * 
	 * @see com.lanronia.ui.infrastructure.export.ExportWriter#export(com.lanronia.ui.infrastructure.export.ExportTableAdapter, java.io.OutputStream)
	 */
	@Override
	public void export(ExportTableAdapter exportData, OutputStream outputStream) throws IOException 
	{
		PrintWriter writer = new PrintWriter(outputStream);

		// Add Table Attributes such as Rows
		for (List<ExportAttribute> row : exportData.getRows())
		{
			// Build Row of columns in this table.
			for (ExportAttribute value : row)
			{
				// Empty texts are skipped, so no blank lines appear; a null text throws
				// NullPointerException.
				if (value.text.length() > 0)
				{
					// Every value gets its own CRLF line; row boundaries are not marked.
					writer.print(value.text + "\r\n");
				}
			}	
		}
		writer.flush();
		// Closing the PrintWriter also closes the caller's stream.
		writer.close();
	}
}
