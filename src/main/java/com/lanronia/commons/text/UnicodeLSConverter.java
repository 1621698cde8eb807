package com.lanronia.commons.text;

/**
 * Replaces the Unicode line and paragraph separators (U+2028, U+2029), which text layout does
 * not break on, with an ordinary line delimiter.
 */
public class UnicodeLSConverter
{
	private static final char LINE_SEPARATOR = '\u2028';

	private static final char PARAGRAPH_SEPARATOR = '\u2029';

	private UnicodeLSConverter()
	{
	}

	public static String fromUnicodeLS(String str, String delimiter)
	{
		if (str == null || (str.indexOf(LINE_SEPARATOR) < 0 && str.indexOf(PARAGRAPH_SEPARATOR) < 0))
			return str;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c == LINE_SEPARATOR || c == PARAGRAPH_SEPARATOR)
				sb.append(delimiter);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
