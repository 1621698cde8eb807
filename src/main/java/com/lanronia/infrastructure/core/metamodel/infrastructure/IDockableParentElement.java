package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * An element that other elements, such as intermediate events, can be docked on.
 */
public interface IDockableParentElement
{
	/**
	 * @return true if the child was accepted as docked on this element
	 */
	public boolean addDockedChild(IElement child);

	public void removeDockedChild(IElement dockedChild);
}
