/*
 * Holds one repository object's id, name and schema version name, plus the properties that
 * ERRepoPropertyImpl constructors append to it as they register themselves. The property list is
 * created on first request and returned directly, so callers see and change the same list.
 */
package com.lanronia.repository.errepo.client.types.internal;

import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoObjectImpl implements IERRepoObject {
	private int id;
	private String name;
	private String erRepoName;
	/**
	 * Stays null until getProperties first runs.
	 */
	private List<IERRepoProperty> properties = null;
	
	public ERRepoObjectImpl(String name, int id, String erRepoName) {
		this.id = id;
		this.name = name;
		this.erRepoName = erRepoName;
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getERRepoName() {
		return erRepoName;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public IAdaptable getAdapter(Class adapter) {
		if (adapter == IERRepoObject.class)
			return this;
		return null;
	}

	@Override
	public List<IERRepoProperty> getProperties() {
		if (properties == null)
			properties = new ArrayList<IERRepoProperty>();
		return properties;
	}
}
