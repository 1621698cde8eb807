package com.lanronia.commons.text;

/**
 * Converts multi-line text between the model's CR LF line breaks and the line breaks of the
 * platform's text controls.
 */
public class ParagraphConverter
{
	private static final String CRLF = "\r\n"; //$NON-NLS-1$

	private ParagraphConverter()
	{
	}

	/**
	 * Model text to control text: each line break becomes the platform line separator.
	 */
	public static String fromCrLf(String str)
	{
		return replaceAllCrLf(str, System.getProperty("line.separator")); //$NON-NLS-1$
	}

	/**
	 * Control text to model text: each line break ("\r\n", "\n" or a lone "\r") becomes "\r\n".
	 */
	public static String toCrLf(String str)
	{
		return replaceAllCrLf(str, CRLF);
	}

	/**
	 * Replaces each line break ("\r\n", "\n" or a lone "\r") with replacement. A null string
	 * stays null.
	 */
	public static String replaceAllCrLf(String str, String replacement)
	{
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c == '\r')
			{
				if (i + 1 < str.length() && str.charAt(i + 1) == '\n')
					i++;
				sb.append(replacement);
			}
			else if (c == '\n')
			{
				sb.append(replacement);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
