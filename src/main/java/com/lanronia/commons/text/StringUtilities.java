package com.lanronia.commons.text;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * String helpers shared by the whole product: null checks, literal replacing, splitting and
 * joining, file name and path parts, and display shortening.
 */
public class StringUtilities
{
	/** Characters no file system accepts in a file name. */
	private static final String INVALID_FILENAME_CHARS = "\\/:*?\"<>|"; //$NON-NLS-1$

	private static final String ELLIPSIS = "..."; //$NON-NLS-1$

	private StringUtilities()
	{
	}

	public static boolean isNullOrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Replaces every occurrence of find with replacement, literally (no regular expressions).
	 * A null string stays null.
	 */
	public static String replaceAllSubstrings(String str, String find, String replacement)
	{
		if (str == null || isNullOrEmpty(find))
			return str;
		return str.replace(find, replacement == null ? "" : replacement); //$NON-NLS-1$
	}

	/**
	 * Replaces the first occurrence of find with replacement.
	 */
	public static String replaceSubString(String str, String find, String replacement)
	{
		if (str == null || isNullOrEmpty(find))
			return str;
		int pos = str.indexOf(find);
		if (pos < 0)
			return str;
		StringBuilder sb = new StringBuilder(str.length());
		sb.append(str, 0, pos);
		if (replacement != null)
			sb.append(replacement);
		sb.append(str, pos + find.length(), str.length());
		return sb.toString();
	}

	/**
	 * Splits on a literal delimiter. Empty pieces are kept, so "a,,b" gives "a", "", "b"; a null
	 * or empty string gives an empty list. The list may be changed by the caller.
	 */
	public static List<String> splitOnDelimiter(String str, String delimiter)
	{
		List<String> retVal = new ArrayList<String>();
		if (isNullOrEmpty(str))
			return retVal;
		if (isNullOrEmpty(delimiter))
		{
			retVal.add(str);
			return retVal;
		}
		int start = 0;
		int pos;
		while ((pos = str.indexOf(delimiter, start)) >= 0)
		{
			retVal.add(str.substring(start, pos));
			start = pos + delimiter.length();
		}
		retVal.add(str.substring(start));
		return retVal;
	}

	public static String join(Collection<?> items, String separator)
	{
		StringBuilder sb = new StringBuilder();
		if (items != null)
		{
			boolean first = true;
			for (Object item : items)
			{
				if (!first)
					sb.append(separator);
				sb.append(item);
				first = false;
			}
		}
		return sb.toString();
	}

	public static String join(Object[] items, String separator)
	{
		StringBuilder sb = new StringBuilder();
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				if (i > 0)
					sb.append(separator);
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * English plural of a type name: "Entity" gives "Entities", "Process" gives "Processes",
	 * "Diagram" gives "Diagrams".
	 */
	public static String makePlural(String name)
	{
		if (isNullOrEmpty(name))
			return name;
		String lower = name.toLowerCase();
		int len = name.length();
		if (lower.endsWith("y") && len > 1 && "aeiou".indexOf(lower.charAt(len - 2)) < 0) //$NON-NLS-1$ //$NON-NLS-2$
			return name.substring(0, len - 1) + (Character.isUpperCase(name.charAt(len - 1)) ? "IES" : "ies"); //$NON-NLS-1$ //$NON-NLS-2$
		String suffix = "s"; //$NON-NLS-1$
		if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			suffix = "es"; //$NON-NLS-1$
		return name + (Character.isUpperCase(name.charAt(len - 1)) ? suffix.toUpperCase() : suffix);
	}

	/**
	 * Drops every character a file system would not accept in a file name, so a name that is
	 * already valid comes back unchanged.
	 */
	public static String getValidFileName(String name)
	{
		return getValidFileName(name, ""); //$NON-NLS-1$
	}

	/**
	 * As getValidFileName, with each character a file system would not accept replaced by
	 * replacement ("" drops it).
	 */
	public static String getValidFileName(String name, String replacement)
	{
		return replaceInvalid(name, INVALID_FILENAME_CHARS, replacement);
	}

	/**
	 * As getValidFileName, and also drops the trailing dots and spaces that Windows silently
	 * removes from a file name, so the name on disk matches the name given.
	 */
	public static String getValidFileName2(String name)
	{
		String retVal = getValidFileName(name);
		if (retVal == null)
			return null;
		int end = retVal.length();
		while (end > 0 && (retVal.charAt(end - 1) == '.' || retVal.charAt(end - 1) == ' '))
			end--;
		return retVal.substring(0, end);
	}

	/**
	 * Replaces each character a file system would not accept in a file name with replacement.
	 */
	public static String getValidFileNameReplace(String name, String replacement)
	{
		return replaceInvalid(name, INVALID_FILENAME_CHARS, replacement);
	}

	private static String replaceInvalid(String name, String invalidChars, String replacement)
	{
		if (name == null)
			return null;
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c < ' ' || invalidChars.indexOf(c) >= 0)
			{
				if (replacement != null)
					sb.append(replacement);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text after the last '.' of the last path segment, without the dot; "" when there is
	 * none. "C:\a\b.exp" gives "exp".
	 */
	public static String getExtension(String path)
	{
		if (path == null)
			return ""; //$NON-NLS-1$
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < lastSeparator(path))
			return ""; //$NON-NLS-1$
		return path.substring(dot + 1);
	}

	/**
	 * The last path segment without its extension: "C:\a\b.exp" gives "b".
	 */
	public static String getFileName(String path)
	{
		if (path == null)
			return null;
		String name = path.substring(lastSeparator(path) + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The directory part of a path, ending with its separator: "/a/b.exp" gives "/a/". A path
	 * without a separator gives "".
	 */
	public static String getPath(String path)
	{
		if (path == null)
			return null;
		return path.substring(0, lastSeparator(path) + 1);
	}

	/**
	 * Joins a directory, a file name and an extension: ("/a", "b", ".exw") gives "/a/b.exw".
	 */
	public static String createFullPath(String directory, String name, String extension)
	{
		StringBuilder sb = new StringBuilder();
		if (!isNullOrEmpty(directory))
		{
			sb.append(directory);
			if (lastSeparator(directory) != directory.length() - 1)
				sb.append(File.separatorChar);
		}
		sb.append(name);
		if (!isNullOrEmpty(extension))
		{
			if (extension.charAt(0) != '.')
				sb.append('.');
			sb.append(extension);
		}
		return sb.toString();
	}

	/**
	 * Shortens text longer than maxLength to maxLength characters ending in "...".
	 */
	public static String addEllipsis(String text, int maxLength)
	{
		if (text == null || text.length() <= maxLength || maxLength <= ELLIPSIS.length())
			return text;
		return text.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
	}

	/**
	 * Index of the first character of str that is one of chars, or -1.
	 */
	public static int findFirstOf(String str, String chars)
	{
		if (str == null || chars == null)
			return -1;
		for (int i = 0; i < str.length(); i++)
		{
			if (chars.indexOf(str.charAt(i)) >= 0)
				return i;
		}
		return -1;
	}

	/**
	 * Index of the last character that is not a digit, or -1 when every character is a digit:
	 * "Name12" gives 3.
	 */
	public static int findLastNonDigit(String str)
	{
		if (str == null)
			return -1;
		for (int i = str.length() - 1; i >= 0; i--)
		{
			if (!Character.isDigit(str.charAt(i)))
				return i;
		}
		return -1;
	}

	/**
	 * The number in str, or 0 when str is null or not a number.
	 */
	public static int parseInt(String str)
	{
		if (str == null)
			return 0;
		try
		{
			return Integer.parseInt(str.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Replaces each character outside printable ASCII with '_', so the name can be used safely
	 * in report file names and scripts.
	 */
	public static String convertUnrecognizableCharacters(String str)
	{
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			sb.append(c >= ' ' && c <= '~' ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * Length of the longest of the strings; 0 for none.
	 */
	public static int calculateMaxLength(String[] strings)
	{
		int max = 0;
		if (strings != null)
		{
			for (String s : strings)
			{
				if (s != null && s.length() > max)
					max = s.length();
			}
		}
		return max;
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}
}
