package com.lanronia.infrastructure.core.metamodel.profiles;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * A named note attached to an element; its text is the data value.
 */
public interface INote extends INamedElement
{
	public String getDataValue();

	public void setDataValue(String value);
}
