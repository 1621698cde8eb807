/*
 * A listener for element changes. Both pre methods return a boolean, which
 * ElementModifiedEventsAdapter sets to true, and the others return nothing.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IElementModifiedEventListener
{
	void onElementModified(IVersionableElement element, String propertyName);
	boolean onPreChildAdded(IElement parent, IElement child);
	void onElementChildAdded(IElement parent, IElement oldParent, IElement child);
	boolean onPreTransform(IVersionableElement element, String newForm);
	void onTransformed(IElement element);
}
