/*
 * A listener for renames: a boolean pre check given the proposed name, then an after notice.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface INamedElementEventListener
{
	boolean onPreNameModified(INamed element, PreNameModifiedData proposedName);
	void onNameModified(INamed element);
}
