package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed access to the element attributes, and attributes that hold lists of element ids.
 */
public class BaseElement extends VersionableElement
{
	public static final String HREF = "href";

	/**
	 * A new unique element id.
	 */
	public static String retrieveDCEID()
	{
		return XMLManip.retrieveDCEID();
	}

	public static String generateId()
	{
		return retrieveDCEID();
	}

	/**
	 * Makes the relative "href" attributes of the project's elements absolute, against the
	 * folder of the project file at location.
	 */
	public static void convertRelativeHrefs(String location, IProject project)
	{
		if (location == null || project == null)
			return;
		File folder = new File(location).getAbsoluteFile().getParentFile();
		convertRelativeHrefs(folder, project);
	}

	private static void convertRelativeHrefs(File folder, IVersionableElement element)
	{
		String href = element.getAttribute(HREF);
		if (href != null && href.length() > 0 && !new File(href).isAbsolute())
			element.getAttributeMap().put(HREF, new File(folder, href).getPath());
		for (Object child : element.getChildren())
			convertRelativeHrefs(folder, (IVersionableElement) child);
	}

	/**
	 * Sets the attributes a new element starts with: its id.
	 */
	public void establishAttributes()
	{
		if (getXMIID() == null)
			setXMIID(retrieveDCEID());
	}

	/**
	 * Readies a new element: its starting attributes, and its entry in the element cache.
	 */
	public void prepareElement()
	{
		establishAttributes();
		ProductElementCache.INSTANCE.addElement(this);
	}

	public String getAttributeValue(String name)
	{
		return getAttribute(name);
	}

	public void setAttributeValue(String name, String value)
	{
		setAttribute(name, value);
	}

	public void setAttributeValue(String name, int value)
	{
		setAttribute(name, Integer.toString(value));
	}

	/**
	 * 0 when the attribute is unset or not a number.
	 */
	public int getAttributeValueInt(String name)
	{
		String value = getAttribute(name);
		if (value == null)
			return 0;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean getBooleanAttributeValue(String name, boolean defaultValue)
	{
		String value = getAttribute(name);
		if (value == null || value.length() == 0)
			return defaultValue;
		return Boolean.valueOf(value.trim()).booleanValue();
	}

	public void setBooleanAttributeValue(String name, boolean value)
	{
		setAttribute(name, Boolean.toString(value));
	}

	/**
	 * The ids held, space separated, in the attribute.
	 */
	public List<String> getIDs(String attrName)
	{
		List<String> ids = new ArrayList<String>();
		String value = getAttribute(attrName);
		if (value != null)
		{
			for (String id : value.trim().split("\\s+"))
			{
				if (id.length() > 0)
					ids.add(id);
			}
		}
		return ids;
	}

	protected void setIDs(String attrName, List<String> ids)
	{
		StringBuilder value = new StringBuilder();
		for (String id : ids)
		{
			if (value.length() > 0)
				value.append(' ');
			value.append(id);
		}
		setAttribute(attrName, value.length() > 0 ? value.toString() : null);
	}

	/**
	 * Adds the id of the element to the id list in the attribute, once.
	 */
	public void addElementByID(IVersionableElement element, String attrName)
	{
		if (element == null || element.getXMIID() == null)
			return;
		List<String> ids = getIDs(attrName);
		if (!ids.contains(element.getXMIID()))
		{
			ids.add(element.getXMIID());
			setIDs(attrName, ids);
		}
	}

	public void removeElementByID(IVersionableElement element, String attrName)
	{
		if (element == null)
			return;
		List<String> ids = getIDs(attrName);
		if (ids.remove(element.getXMIID()))
			setIDs(attrName, ids);
	}

	/**
	 * The elements whose ids the attribute lists; ids that no longer resolve are skipped.
	 */
	protected List<IVersionableElement> getElementsByID(String attrName)
	{
		List<IVersionableElement> elements = new ArrayList<IVersionableElement>();
		for (String id : getIDs(attrName))
		{
			IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(id);
			if (element != null)
				elements.add(element);
		}
		return elements;
	}
}
