package com.lanronia.infrastructure.core.utils;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Checks of file locations and file contents.
 */
public class Validator
{
	/**
	 * A file location is valid when it is not empty and is a legal path (creating a workspace makes
	 * an empty folder in its file's place first; saving replaces it).
	 */
	public static boolean validatePath(String path)
	{
		if (path == null || path.trim().length() == 0)
		{
			return false;
		}
		try
		{
			Paths.get(path);
		}
		catch (InvalidPathException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Reads an XML file.
	 * 
	 * @param path the file
	 * @param rootName the expected name of the document element
	 * @return the document, or null when its document element has another name
	 * @throws InvalidArguments when the file cannot be read as XML
	 */
	public static Document verifyXMLFileFormat(String path, String rootName)
	{
		Document document;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			document = factory.newDocumentBuilder().parse(new File(path));
		}
		catch (Exception e)
		{
			throw new InvalidArguments(path + " is not a readable XML file.", e); //$NON-NLS-1$
		}
		if (!rootName.equals(document.getDocumentElement().getNodeName()))
		{
			return null;
		}
		return document;
	}
}
