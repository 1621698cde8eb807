package com.lanronia.repository.errepo.client.types;

import com.lanronia.repository.errepo.client.types.internal.ERRepoDataType;

import org.eclipse.core.runtime.IAdaptable;

/**
 * ERRepoPropertyImpl orders properties by property index alone. Properties with equal indexes
 * compare as 0, even when their names, owning objects or property types differ, e.g. "Aggregate 0"
 * and "Property 0".
 */
public interface IERRepoProperty extends IAdaptable, Comparable<IERRepoProperty> {
	/**
	 * Returns the Property Name.
	 * @return Returns the Property Name.
	 */
	public String getName();
	/**
	 * Returns the Object that owns this Property.
	 * @return Returns the Object that owns this Property.
	 */
	public IERRepoObject getObject();
	/**
	 * Returns the Object that represents the Parent Object
	 * of this Property. Used for Pointer Properties.
	 * @return Returns the Parent Object of this Property, if it exists.
	 */
	public IERRepoObject getParentObject();
	/**
	 * Returns the property's "designation" on the object: Property, or Aggregate.
	 * @return Returns the property's "designation" on the object: Property, or Aggregate.
	 */
	public ERRepoPropType getPropertyType();
	/**
	 * Returns the property's data type: String or Integer.
	 * @return Returns the property's data type: String or Integer.
	 */
	public ERRepoDataType getDataType();
	/**
	 * Returns the zero (0) based index of the property within the property type:
	 * "Aggregate 0", "Property 3", etc.
	 * @return Returns the zero (0) based index of the property within the property type:
	 * "Aggregate 0", "Property 3", etc.
	 */
	public int getPropertyIndex();
}
