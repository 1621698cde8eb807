/*
 * Describes one property of a repository object, with its kind, data type, zero-based index and an
 * optional parent object for pointer properties. Building one adds it to the owning object's
 * property list, which is how objects learn their properties. Properties sort by index alone.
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
	
	public ERRepoPropertyImpl(String name,
			IERRepoObject object,
			ERRepoPropType propType,
			ERRepoDataType dataType,
			int propIndex) {
		// Passes null as the parent object, so getParentObject returns null.
		this(name, object, null, propType, dataType, propIndex);
	}

	/**
	 * The owning object must not be null, since it is asked for its list; each call appends again,
	 * so building the same property twice leaves two entries.
	 */
	public ERRepoPropertyImpl(String name,
			IERRepoObject object,
			IERRepoObject parentObject,
			ERRepoPropType propType,
			ERRepoDataType dataType,
			int propIndex) {
		this.name = name;
		this.object = object;
		this.parentObject = parentObject;
		this.propType = propType;
		this.dataType = dataType;
		this.propIndex = propIndex;
		// Register ourselves with the given object.
		object.getProperties().add(this);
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
	
	@SuppressWarnings("rawtypes")
	@Override
	public IAdaptable getAdapter(Class adapter) {
		if (adapter == IERRepoProperty.class)
			return this;
		return null;
	}

	/**
	 * Compares indexes only: Property 3 against Aggregate 3 gives 0, and index 2 against 5 gives
	 * -1.
	 */
	@Override
	public int compareTo(IERRepoProperty property) {
		if (getPropertyIndex() < property.getPropertyIndex())
			return -1;
		if (getPropertyIndex() == property.getPropertyIndex())
			return 0;
		return 1;
	}
}
