/*
 * Holds a repository object's id, name and repository name, and keeps the list of its properties,
 * which is created on first request. Property objects add themselves to this list when they are
 * built.
 */
package com.lanronia.repository.errepo.client.types.internal;

import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoObjectImpl implements IERRepoObject {

	private int	id;
	private String name;
	private String erRepoName;
	/**
	 * Stays null until getProperties is first called.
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

	@Override
	public IAdaptable getAdapter(Class adapter) {
		// Matches IERRepoObject.class exactly by identity, so a request for any other class, even
		// a related interface, gets null.
		if (adapter == IERRepoObject.class)
			return this;
		return null;
	}

	@Override
	public List<IERRepoProperty> getProperties() {
		// The same list instance is returned on every later call, so additions made through it
		// persist on this object.
		if (properties == null)
			properties = new ArrayList<IERRepoProperty>();
		
		return properties;
	}
}
