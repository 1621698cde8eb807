package com.lanronia.csvimport.core;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a comma-separated file record by record. A value may be quoted with '"'; inside quotes
 * commas and line breaks are data and a doubled quote stands for one quote. Values can be read
 * by position or by the name of their column in the header record.
 */
public class CsvReader
{
	private BufferedReader reader;
	private String[] values = new String[0];
	private String[] headers = new String[0];
	private Map<String, Integer> headerIndex = new HashMap<String, Integer>();

	public CsvReader(String filename) throws FileNotFoundException
	{
		reader = new BufferedReader(new FileReader(filename));
	}

	/**
	 * Reads the next record.
	 * 
	 * @return false at the end of the file
	 */
	public boolean readRecord() throws IOException
	{
		List<String> record = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean inQuotes = false;
		int ch = reader.read();
		// empty lines hold no record
		while (ch == '\r' || ch == '\n')
			ch = reader.read();
		if (ch == -1)
			return false;
		while (true)
		{
			if (inQuotes)
			{
				if (ch == -1)
					break;
				if (ch == '"')
				{
					reader.mark(1);
					int next = reader.read();
					if (next == '"')
						value.append('"');
					else
					{
						inQuotes = false;
						if (next != -1)
							reader.reset();
					}
				}
				else
					value.append((char) ch);
			}
			else if (ch == '"')
				inQuotes = true;
			else if (ch == ',')
			{
				record.add(value.toString());
				value.setLength(0);
			}
			else if (ch == '\r' || ch == '\n' || ch == -1)
			{
				if (ch == '\r')
				{
					reader.mark(1);
					if (reader.read() != '\n')
						reader.reset();
				}
				break;
			}
			else
				value.append((char) ch);
			ch = reader.read();
		}
		record.add(value.toString());
		values = record.toArray(new String[record.size()]);
		return true;
	}

	/**
	 * Reads the next record as the column names.
	 * 
	 * @return false at the end of the file
	 */
	public boolean readHeaders() throws IOException
	{
		boolean read = readRecord();
		setHeaders(values);
		values = new String[0];
		return read;
	}

	public void setHeaders(String[] headers)
	{
		this.headers = headers;
		headerIndex.clear();
		for (int i = headers.length - 1; i >= 0; i--)
			headerIndex.put(headers[i], i);
	}

	public String[] getHeaders()
	{
		return headers;
	}

	/**
	 * @return the values of the current record
	 */
	public String[] getValues()
	{
		return values;
	}

	/**
	 * @return the number of values in the current record
	 */
	public int getColumnCount()
	{
		return values.length;
	}

	/**
	 * @return the value of the named column in the current record, or "" when there is no such
	 *         column or the record is shorter
	 */
	public String get(String header)
	{
		Integer index = headerIndex.get(header);
		if (index == null || index >= values.length)
			return ""; //$NON-NLS-1$
		return values[index];
	}

	public void close()
	{
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
			// nothing left to release
		}
	}
}
