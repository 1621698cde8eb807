package com.lanronia.repository.errepo.client.types;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Holds a single operation name and can be looked up through the Eclipse IAdaptable mechanism.
 */
public interface IERRepoOperation extends IAdaptable {
	/**
	 * Returns the Operation Name.
	 * @return Returns the Operation Name.
	 */
	public String getOperation();
}
