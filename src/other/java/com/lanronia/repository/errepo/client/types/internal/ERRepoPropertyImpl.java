/*
 * Describes one property of a repository object: its name, owning object, optional parent object,
 * property and data types, and a position index. Building one registers it in the owner's property
 * list, so no separate add call is needed. Ordering uses only the index.
 */
package com.lanronia.repository.errepo.client.types.internal;

import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoPropertyImpl implements IERRepoProperty {

	private String name;
	private IERRepoObject object;
	private ERRepoPropType propType;
	private ERRepoDataType dataType;
	private IERRepoObject parentObject;
	private int propIndex;

	public ERRepoPropertyImpl(String name, IERRepoObject object, ERRepoPropType propType, ERRepoDataType dataType,
			int propIndex) {
		// The parent object is left null.
		this(name, object, null, propType, dataType, propIndex);
	}

	public ERRepoPropertyImpl(String name, IERRepoObject object, IERRepoObject parentObject, ERRepoPropType propType,
			ERRepoDataType dataType, int propIndex) {
		// The object argument must be non-null, because the constructor ends by appending this to
		// object.getProperties(). Each construction appends once, so two properties with the same
		// name on one object become two entries.
		this.name = name;
		this.object = object;
		this.parentObject = parentObject;
		this.propType= propType;
		this.dataType = dataType;
		this.propIndex = propIndex;
		// register this property with its owning object
		this.object.getProperties().add(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IERRepoObject getObject() {
		return object;
	}

	@Override
	public IERRepoObject getParentObject() {
		return parentObject;
	}	

	@Override
	public ERRepoPropType getPropertyType() {
		return propType;
	}

	@Override
	public ERRepoDataType getDataType() {
		return dataType;
	}

	@Override
	public int getPropertyIndex() {
		return propIndex;
	}

	@Override
	public IAdaptable getAdapter(Class adapter) {
		if (adapter == IERRepoProperty.class)
			return this;
		
		return null;
	}

	@Override
	public int compareTo(IERRepoProperty property) {
		// The indexes are compared directly rather than subtracted, so extreme values cannot
		// overflow. For example, index 2 against 5 gives -1, and 5 against 5 gives 0 even when the
		// names differ.
		if (this.getPropertyIndex() < property.getPropertyIndex()) 
			return -1;
		else if (this.getPropertyIndex() == property.getPropertyIndex())
			return 0;
		else
			return 1;
	}

}
