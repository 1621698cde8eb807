package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;

/**
 *
 * IDockContainer is an interface used to identify a dockable parent
 * in AddDockerCommand. It keeps the AddDockerCommand independant
 * from the actual edit part.
 */
public interface IDockContainer extends IAdaptable {

	/**
	 * Lets AddDockerCommand reach the parent without depending on a concrete edit part.
	 */
	public abstract EditPart getParent();
}
