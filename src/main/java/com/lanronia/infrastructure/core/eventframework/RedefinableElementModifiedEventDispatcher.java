/*
 * Relays changes on redefinable elements to IRedefinableElementModifiedEventListener instances:
 * the final flag, and links between a redefining element and the element it redefines. Each change
 * has a pre method that returns the boolean from dispatchPreEvent and a post method that calls
 * dispatchEvent. A link is reported from both of its ends. The RedefinedElement methods take the
 * redefining element first, and the RedefiningElement methods take the redefined element first.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRedefinableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRedefinableElementModifiedEventListener;

public class RedefinableElementModifiedEventDispatcher extends EventDispatcher<IRedefinableElementModifiedEventListener>
{
	static public RedefinableElementModifiedEventDispatcher INSTANCE = new RedefinableElementModifiedEventDispatcher();
	
	/*
	 * RedefinableElement events
	 */
	public boolean firePreFinalModified(IRedefinableElement element, boolean newValue)												{return dispatchPreEvent("onPreFinalModified", element, newValue);}
	public void fireFinalModified(IRedefinableElement element)																		{dispatchEvent("onFinalModified", element);}

	public boolean firePreRedefinedElementAdded(IRedefinableElement redefiningElement, IRedefinableElement redefinedElement)		{return dispatchPreEvent("onRedefinedElementAdded", redefiningElement, redefinedElement);}
	public void fireRedefinedElementAdded(IRedefinableElement redefiningElement, IRedefinableElement redefinedElement)				{dispatchEvent("onRedefinedElementAdded", redefiningElement, redefinedElement);}
	public boolean firePreRedefinedElementRemoved(IRedefinableElement redefiningElement, IRedefinableElement redefinedElement)		{return dispatchPreEvent("onRedefinedElementRemoved", redefiningElement, redefinedElement);}
	public void fireRedefinedElementRemoved(IRedefinableElement redefiningElement, IRedefinableElement redefinedElement)			{dispatchEvent("onRedefinedElementRemoved", redefiningElement, redefinedElement);}

	/**
	 * Mirror of the pair above, seen from the other end: the first argument is the element being
	 * redefined and the second is the element that redefines it.
	 */
	public boolean firePreRedefiningElementAdded(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement)		{return dispatchPreEvent("onPreRedefiningElementAdded", redefinedElement, redefiningElement);}
	public void fireRedefiningElementAdded(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement)			{dispatchEvent("onRedefiningElementAdded", redefinedElement, redefiningElement);}
	public boolean firePreRedefiningElementRemoved(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement)	{return dispatchPreEvent("onPreRedefiningElementRemoved", redefinedElement, redefiningElement);}
	public void fireRedefiningElementRemoved(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement)		{dispatchEvent("onRedefiningElementRemoved", redefinedElement, redefiningElement);}
}
