/*
 * A property-data node for a workspace that keeps its name and location as child PEData entries
 * keyed by property name rather than in fields. getName and getLocation read the matching child's
 * value, and the setters create that child on first use. createWorkspace builds a file path from
 * the two values, runs a CreateWorkspaceCommand through the command manager, and returns the
 * workspace that the command produced.
 */
package com.lanronia.ui.infrastructure.properties.support;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;

public class PEDataWorkspace extends PEData implements IPEDataWorkspace
{
	private static String WORKSPACE_NAME = "name";  //$NON-NLS-1$
	private static String WORKSPACE_LOC = "location";  //$NON-NLS-1$

	private Workspace mWorkspace = null;

/**
 * Constructor.
 */
public PEDataWorkspace(IPEData parent)
{
    super(parent);
}

/**
 * Constructor.
 */
public PEDataWorkspace(IPEData parent,Workspace space)
{
    super(parent);
    setWorkspace(space);
}

public Workspace getWorkspace()
{
	return mWorkspace;
}

public void setWorkspace(Workspace workspace)
{
	mWorkspace = workspace;
}

public String getName()
{
	return getValue(WORKSPACE_NAME);
}

/**
 * @param workspaceName
 */
public void setName(String workspaceName)
{
	setValue(WORKSPACE_NAME,workspaceName);
}

public String getLocation()
{
	return getValue(WORKSPACE_LOC);
}

/**
 * @param workspaceLocation
 */
public void setLocation(String workspaceLocation)
{
	setValue(WORKSPACE_LOC, workspaceLocation);
}

/**
 * @param name
 */
private String getValue(String name)
{
	String value = ""; //$NON-NLS-1$

	// An unset property reads back as an empty string rather than null.
	IPEData data = findChildNamed(name);	
	if (data != null)
	{
		value = data.getValue();
	}
	
	return value;
	}

	/**
	 * @param name
	 * @param value
	 */
	private void setValue(String name, String value)
	{
		IPEData data = findChildNamed(name);
		if (data == null)
		{
			// The PEData constructor adds the new node to this node's children, so later lookups
			// find it; a child is created only when findChildNamed finds none, which keeps each
			// name to a single entry.
			data = new PEData(this);
			data.setPropertyName(name);
		}
		data.setValue(value);
	}

	/**
	 * @return the workspace created by the executed command.
	 */
	public Workspace createWorkspace()
	{
		// We have no workspace.  let's create one.
		String name = getName();
		String loc = getLocation();
		
		// We'll set the workspace file to be location/name/name.exw
		String path = FileSysManip.addBackslash(loc);
		// For location L and name N the result is L, a separator, N, a separator, and then N plus
		// ".exw", which is a file named after the workspace inside a folder of the same name.
		String workLoc = FileSysManip.addBackslash(path);
		workLoc += name;
		
		String fullPath = FileSysManip.addBackslash(workLoc);
		fullPath += name;
		fullPath += ".exw";  //$NON-NLS-1$
		
		CreateWorkspaceCommand command = new CreateWorkspaceCommand(fullPath, name);
		ETCommandManager.getInstance().execute(command);
		
		// The returned workspace is the one the command recorded; it is not stored in mWorkspace.
		return command.getWorkspace();
	}
}
