package com.lanronia.infrastructure.core.metamodel.structure;

import org.eclipse.ui.IMemento;

/**
 * A mapping between two objects, each named by its XMI ID and its type. Either end may be an
 * element of the workspace or an external mapped object.
 */
public interface IUniversalMapping
{
	public String getXMIID();

	public String getSourceXMIID();

	public String getTargetXMIID();

	public int getSourceType();

	public int getTargetType();

	public void saveState(IMemento memento);

	public void restoreState(IMemento memento);
}
