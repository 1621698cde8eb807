/*
 * Sends element changes, child additions and transforms to IElementModifiedEventListener instances
 * through the shared INSTANCE. Each fire method hands its arguments to dispatchEvent or
 * dispatchPreEvent under the name of the matching listener method, so renaming a listener method
 * means changing its string here too.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Tells the registered IElementModifiedEventListeners of changed, added and transformed elements.
 */
public class ElementModifiedEventDispatcher extends EventDispatcher<IElementModifiedEventListener>
{
	static public ElementModifiedEventDispatcher INSTANCE = new ElementModifiedEventDispatcher();

	public void fireModified(IVersionableElement element, String propertyName)				{dispatchEvent("onElementModified", element, propertyName);}
	/**
	 * The pre fires return dispatchPreEvent's boolean. ElementModifiedEventsAdapter answers true
	 * to both onPreChildAdded and onPreTransform.
	 */
	public boolean firePreChildAdded(IElement parent, IElement child)						{return dispatchPreEvent("onPreChildAdded", parent, child);}
	public void fireChildAdded(IElement parent, IElement oldParent, IElement child)		{dispatchEvent("onElementChildAdded", parent, oldParent, child);}
	public boolean firePreTransform(IVersionableElement element, String newForm)			{return dispatchPreEvent("onPreTransform", element, newForm);}
	public void fireTransformed(IElement element)											{dispatchEvent("onTransformed", element);}
}
