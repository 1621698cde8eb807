/*
 * Receives each element that ElementLifeTimeEventDispatcher reports as deleted.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IElementLifeTimeEventListener
{
	void onElementDeleted(IVersionableElement element);
}
