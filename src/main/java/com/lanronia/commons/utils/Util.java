package com.lanronia.commons.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util
{
	/** Tried in turn; the first is the form dates are stored in. */
	private static final String[] DATE_TIME_PATTERNS = {
		"yyyy-MM-dd HH:mm:ss.SS", //$NON-NLS-1$
		"yyyy-MM-dd HH:mm:ss" //$NON-NLS-1$
	};

	/** How long forceGCWait lets finalizers run, in milliseconds. */
	private static final long GC_WAIT = 100;

	private Util()
	{
	}

	/**
	 * Parses "yyyy-mm-dd hh:mm:ss", optionally followed by ".SS". The whole text must match.
	 */
	public static Date parseDateTime(String value) throws ParseException
	{
		if (value != null)
		{
			String text = value.trim();
			for (String pattern : DATE_TIME_PATTERNS)
			{
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				ParsePosition pos = new ParsePosition(0);
				Date date = format.parse(text, pos);
				if (date != null && pos.getIndex() == text.length())
					return date;
			}
		}
		throw new ParseException("Invalid date/time: " + value, 0); //$NON-NLS-1$
	}

	/**
	 * Collects garbage and runs finalizers so that streams nobody closed release their files
	 * before those files are deleted or moved.
	 */
	public static void forceGCWait()
	{
		System.gc();
		System.runFinalization();
		try
		{
			Thread.sleep(GC_WAIT);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
