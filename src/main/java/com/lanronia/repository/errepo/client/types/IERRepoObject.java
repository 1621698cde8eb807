package com.lanronia.repository.errepo.client.types;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An object type from one ER/Repository schema version. The same object name may appear again with
 * a different id under another schema version.
 */
public interface IERRepoObject extends IAdaptable {
	/**
	 * Returns the Object ID Code.
	 * @return Returns the Object ID Code.
	 */
	public int getId();
	/**
	 * Returns the Object Name.
	 * @return Returns the Object Name.
	 */
	public String getName();
	/**
	 * Returns the version of the ERRepo schema to which this object applies,
	 * "4.x", "6.x", etc.
	 * @return Returns the version of the ERRepo schema to which this object applies,
	 * "4.x", "6.x", etc.
	 */
	public String getERRepoName();
	/**
	 * Returns the collection of Properties for this object.
	 * @return Returns the collection of Properties for this object.
	 */
	List<IERRepoProperty> getProperties();
}
