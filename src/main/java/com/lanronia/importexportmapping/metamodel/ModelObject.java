package com.lanronia.importexportmapping.metamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * One object type (table) of a metamodel with its properties and the type that owns it.
 */
public class ModelObject
{
	private String mName;
	private ModelObject mParent;
	private Map<String, Property> mProperties = new HashMap<String, Property>();

	public ModelObject(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public ModelObject getParent()
	{
		return mParent;
	}

	void setParent(ModelObject parent)
	{
		mParent = parent;
	}

	void addProperty(Property property)
	{
		mProperties.put(property.getName(), property);
	}

	/**
	 * @return the property of that name, or null when this type has none
	 */
	public Property getProperty(String name)
	{
		return mProperties.get(name);
	}
}
