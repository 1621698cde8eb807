package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A name and a value attached to an element; the value is a text child.
 */
public class TaggedValue extends NamedElement implements ITaggedValue
{
	public static final String DATA_VALUE = "UML:TaggedValue.dataValue";

	public String getDataValue()
	{
		String value = getChildText(DATA_VALUE);
		return value != null ? value : "";
	}

	public void setDataValue(String value)
	{
		setChildText(DATA_VALUE, value);
	}

	public void populate(String name, String value)
	{
		setName(name);
		setDataValue(value);
	}
}
