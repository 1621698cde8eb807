package com.lanronia.commons.text;

/**
 * Names are stored with CR LF line breaks. Where a name is shown on one line (labels, titles,
 * combos, part names) each line break becomes a single space.
 */
public class CrLfConverter
{
	private CrLfConverter()
	{
	}

	/**
	 * "a\r\nb" gives "a b". Lone CR or LF count as a line break too. A null string stays null.
	 */
	public static String fromCrLf(String str)
	{
		return ParagraphConverter.replaceAllCrLf(str, " "); //$NON-NLS-1$
	}
}
