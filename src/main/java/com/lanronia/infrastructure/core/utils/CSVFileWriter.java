package com.lanronia.infrastructure.core.utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes records of comma-separated values (RFC 4180) in UTF-8. A field holding a comma, a double
 * quote or a line break is put in double quotes, and its double quotes are doubled. Each record
 * ends with CR LF.
 */
public class CSVFileWriter
{
	private static final char SEPARATOR = ',';
	private static final char QUOTE = '"';
	private static final String RECORD_END = "\r\n"; //$NON-NLS-1$

	private final Writer mWriter;

	public CSVFileWriter(OutputStream outputStream)
	{
		mWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
	}

	/**
	 * Writes one record.
	 */
	public void writeFields(List<String> fields) throws IOException
	{
		for (int i = 0; i < fields.size(); i++)
		{
			if (i > 0)
			{
				mWriter.write(SEPARATOR);
			}
			writeField(fields.get(i));
		}
		mWriter.write(RECORD_END);
	}

	private void writeField(String field) throws IOException
	{
		if (field.indexOf(SEPARATOR) < 0 && field.indexOf(QUOTE) < 0
			&& field.indexOf('\n') < 0 && field.indexOf('\r') < 0)
		{
			mWriter.write(field);
			return;
		}
		mWriter.write(QUOTE);
		mWriter.write(field.replace("\"", "\"\"")); //$NON-NLS-1$ //$NON-NLS-2$
		mWriter.write(QUOTE);
	}

	/**
	 * Flushes the records and closes the stream.
	 */
	public void close() throws IOException
	{
		mWriter.close();
	}
}
