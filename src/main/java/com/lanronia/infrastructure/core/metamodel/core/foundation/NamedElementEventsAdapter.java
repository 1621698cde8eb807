/*
 * No-op name listener to extend; its pre event returns true, allowing each rename.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public class NamedElementEventsAdapter implements INamedElementEventListener
{
	public boolean onPreNameModified(INamed element, PreNameModifiedData proposedName) {return true;}
	public void onNameModified(INamed element) {}
}
