/*
 * A listener for changes to an element's final flag and to its redefined and redefining links. The
 * redefined-element added and removed methods return a boolean the way the pre methods do, while
 * the redefining side has separate pre and after methods.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IRedefinableElementModifiedEventListener
{
	boolean onPreFinalModified(IRedefinableElement element, boolean newValue);
	void onFinalModified(IRedefinableElement element);
	boolean onRedefinedElementAdded(IRedefinableElement redefiningElement, IRedefinableElement redefinedElement);
	boolean onRedefinedElementRemoved(IRedefinableElement redefiningElement, IRedefinableElement redefinedElement);
	boolean onPreRedefiningElementAdded(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement);
	void onRedefiningElementAdded(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement);
	boolean onPreRedefiningElementRemoved(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement);
	void onRedefiningElementRemoved(IRedefinableElement redefinedElement, IRedefinableElement redefiningElement);
}
