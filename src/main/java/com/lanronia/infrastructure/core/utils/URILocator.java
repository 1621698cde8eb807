package com.lanronia.infrastructure.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Element references in files are URIs: the location of the file holding the element, a '#' and
 * the element's id, e.g. "Sales.exp#DCE.1234". A reference within the same file is the bare id.
 */
public class URILocator
{
	/**
	 * Splits a reference into its location and id.
	 * 
	 * @return { location, id }; the location is empty for a bare id
	 */
	public static String[] uriparts(String uri)
	{
		int pos = uri.lastIndexOf('#');
		if (pos < 0)
		{
			return new String[] { "", uri }; //$NON-NLS-1$
		}
		return new String[] { uri.substring(0, pos), uri.substring(pos + 1) };
	}

	/**
	 * @return the id part of a reference
	 */
	public static String retrieveRawID(String uri)
	{
		if (uri == null)
		{
			return null;
		}
		return uriparts(uri)[1];
	}

	/**
	 * Undoes the %xx escapes of a reference; a '+' stays a '+'.
	 */
	public static String decodeURI(String uri)
	{
		try
		{
			return URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		catch (UnsupportedEncodingException e)
		{
			return uri;
		}
	}
}
