package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * An IElementModifiedEventListener that lets every change pass; subclasses override the events
 * they handle.
 */
public class ElementModifiedEventsAdapter implements IElementModifiedEventListener
{
	public void onElementModified(IVersionableElement element, String propertyName) {}
	public boolean onPreChildAdded(IElement parent, IElement child) {return true;}
	public void onElementChildAdded(IElement parent, IElement oldParent, IElement child) {}
	public boolean onPreTransform(IVersionableElement element, String newForm) {return true;}
	public void onTransformed(IElement element) {}
}
