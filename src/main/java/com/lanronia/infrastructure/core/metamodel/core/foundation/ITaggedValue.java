/*
 * A named element with a string data value; populate takes a name and a value together.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface ITaggedValue extends INamedElement
{
	String getDataValue();
	void setDataValue(String value);
	void populate(String name, String value);
}
