package com.lanronia.ui.infrastructure.gef.model.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps property values by name for the life time of the model that owns it.
 */
public class PropertyRetainer implements IPropertyRetainer
{
	private final Map<String, String> properties = new HashMap<String, String>();

	public void setProperty(String pName, String value)
	{
		properties.put(pName, value);
	}

	/**
	 * Null for a name never set.
	 */
	public String getProperty(String pName)
	{
		return properties.get(pName);
	}
}
