/*
 * A deletion listener whose onElementDeleted does nothing, for subclasses to override.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public class ElementLifeTimeEventsAdapter implements IElementLifeTimeEventListener
{
	public void onElementDeleted(IVersionableElement element) {}
}
