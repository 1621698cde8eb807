package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import org.eclipse.ui.IMemento;

/**
 * An object outside the workspace that a universal mapping points to. Its owner is another
 * external mapped object, or an element of the workspace.
 */
public interface IExternalMappedObject extends IVersionableElement
{
	/**
	 * The kind of object, as the tool it comes from numbers it; 0 when unknown.
	 */
	public int getEmoType();

	public String getEmoLabel();

	public void saveState(IMemento memento);

	public void restoreState(IMemento memento);
}
