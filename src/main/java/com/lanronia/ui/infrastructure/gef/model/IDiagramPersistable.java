/*
 * Adaptable object that writes itself to and reads itself from a diagram memento, with a flag
 * marking copy operations.
 */
package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.core.runtime.IAdaptable;

public interface IDiagramPersistable extends IAdaptable {

	String getFactoryId();
	void saveState(IDiagramMemento memento, boolean copyOperation);
	void restoreState(IDiagramMemento memento, boolean copyOperation);
	
	void setSelectedForCopy(boolean isSelected);
}
