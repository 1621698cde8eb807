package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

public interface ITypedElement extends INamedElement
{
	/**
	 * Returns the name of the type of this element.
	 */
	public String getTypeName();
}
