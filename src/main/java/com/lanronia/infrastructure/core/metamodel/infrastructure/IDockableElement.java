package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * An element that can be docked on another one.
 */
public interface IDockableElement
{
	/**
	 * Returns the element this one is docked on, or null.
	 */
	public IVersionableElement getDocked();
}
