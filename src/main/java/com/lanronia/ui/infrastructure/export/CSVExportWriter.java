package com.lanronia.ui.infrastructure.export;

import com.lanronia.infrastructure.core.utils.CSVFileWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * 
 * A Class for exporting from the ExportTableAdapter to Comma-Separated Values.
 * See CSV data standard for details on the format.
 */
public class CSVExportWriter extends ExportWriter{

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.export.ExportWriter#export()
	 */
	@Override
	public void export(ExportTableAdapter exportData, OutputStream outputStream) throws IOException
	{
		// Stays null if the CSVFileWriter constructor throws, so the finally block closes only a
		// writer that was actually created, and closes it even when writing a row fails.
		CSVFileWriter writer = null;
		
		try 
		{
			writer = new CSVFileWriter(outputStream);
			
			for (List<ExportAttribute> exportRow : exportData.getRows())
			{
				writer.writeFields(new Vector<String>(getAsStrings(exportRow)));
			}
		}
		finally 
		{
			if (writer != null)
			{
				writer.close();
			}
		}
	}
	
	/**
	 * turns all the rows of exportAttribute into a vector of strings for the .writeFields method
	 * @param exportRow
	 * @return
	 */
	private Vector<String> getAsStrings(List<ExportAttribute> exportRow)
	{
		Vector<String> stringRow = new Vector<String>();

		for (ExportAttribute attrib: exportRow)
		{
			// Normalize CRLF line breaks to LF.
			String text = attrib.text;
			// Only the two-character CR LF pair is collapsed; a lone CR or LF passes through
			// unchanged. The text must not be null here.
			text = text.replaceAll("\\r\\n","\n");
			stringRow.add(text);
		}
		
		return stringRow;
	}
}
