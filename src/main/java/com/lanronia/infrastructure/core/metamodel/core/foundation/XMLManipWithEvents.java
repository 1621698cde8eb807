package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the XML fragments shipped with the code.
 */
public class XMLManipWithEvents
{
	/**
	 * The text of the resource beside this class, or null when it is missing or unreadable.
	 */
	public static String retrieveXMLFragmentFromResource(String resourceName)
	{
		try
		{
			return retrieveXMLFragmentFromResource(XMLManipWithEvents.class, resourceName);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The text of the resource, found relative to the class.
	 */
	public static String retrieveXMLFragmentFromResource(Class resourceRoot, String resourceName) throws IOException
	{
		InputStream stream = resourceRoot.getResourceAsStream(resourceName);
		if (stream == null)
			throw new IOException("Resource not found: " + resourceName);
		Reader reader = new InputStreamReader(stream, "UTF-8");
		try
		{
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) > 0)
				text.append(buffer, 0, read);
			return text.toString();
		}
		finally
		{
			reader.close();
		}
	}
}
