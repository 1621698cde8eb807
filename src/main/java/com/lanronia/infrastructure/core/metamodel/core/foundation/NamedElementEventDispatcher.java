/*
 * Shared dispatcher through which Named and NamedElement announce renames: the pre event goes out
 * first, then, unless it returned false, the name is set and the post event follows.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Asks the registered INamedElementEventListeners before a rename, and tells them after it.
 */
public class NamedElementEventDispatcher extends EventDispatcher<INamedElementEventListener>
{
	static public NamedElementEventDispatcher INSTANCE = new NamedElementEventDispatcher();

	/**
	 * False from here makes setName skip the rename.
	 */
	public boolean firePreNameModified(INamed element, PreNameModifiedData proposedName)	{return dispatchPreEvent("onPreNameModified", element, proposedName);}
	public void fireNameModified(INamed element)											{dispatchEvent("onNameModified", element);}
}
