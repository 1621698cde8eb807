package com.lanronia.ui.infrastructure.dialogs.support;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes records to a comma separated file. A field holding a comma, a quote or a line break is
 * quoted, its quotes doubled.
 */
public class CsvWriter
{
	private final String fileName;

	/** Opened by the first record */
	private Writer writer;

	public CsvWriter(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Writes one line; a null field is written empty.
	 */
	public void writeRecord(String[] values) throws IOException
	{
		if (writer == null)
		{
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8));
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
			{
				line.append(',');
			}
			String value = values[i] == null ? "" : values[i]; //$NON-NLS-1$
			if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)
			{
				value = '"' + value.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
			}
			line.append(value);
		}
		writer.write(line.toString());
		writer.write(System.lineSeparator());
	}

	/**
	 * Flushes and closes the file; failures are ignored.
	 */
	public void close()
	{
		if (writer != null)
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				// nothing more can be done
			}
			writer = null;
		}
	}
}
