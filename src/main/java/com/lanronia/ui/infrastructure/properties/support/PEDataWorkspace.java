package com.lanronia.ui.infrastructure.properties.support;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;

/**
 * Workspace related Property Editor Data Class.  This class represents the 
 * "root" data in the workspace related property pages.
 */
public class PEDataWorkspace extends PEData implements IPEDataWorkspace
{
	/**
	 * Property names of the child PEData entries that hold the workspace name and location.
	 */
	private static String WORKSPACE_NAME = "name";
	private static String WORKSPACE_LOC = "location";
	
	private Workspace mWorkspace = null;

	/**
	 * @param parent
	 */
	public PEDataWorkspace(IPEData parent)
	{
		super(parent);
	}

	/**
     * @param parent
     * @param space
     */
    public PEDataWorkspace(IPEData parent,Workspace space)
    {
         super(parent);
         setWorkspace(space);
    }

    /**
     * Get the workspace wrapped by this PEData.
     */
    public  Workspace getWorkspace()
    {
        return mWorkspace;
    }

    /**
     * Set the workspace wrapped by this PEData.
     * 
     */
    public void setWorkspace(Workspace workspace)
    {
        mWorkspace = workspace;
    }

	/**
	 * Get the name of the workspace.
	 */
	public String getName()
	{
		// Empty string when no name child has been set yet.
		return getValue(WORKSPACE_NAME);
	}
	
	/**
	 * Set the name of the workspace.
	 */
	public void setName(String workspaceName)
	{
		setValue(WORKSPACE_NAME, workspaceName);
	}
	
	/** 
	 * Get the location of the workspace.
	 */
	public String getLocation()
	{
		return getValue(WORKSPACE_LOC);
	}

	/**
	 * Set the location of the workspace. 
	 * 
	 * @param workspaceLocation
	 */
	public void setLocation(String workspaceLocation)
	{
		setValue(WORKSPACE_LOC, workspaceLocation);
	}
	
	/**
	 * @param name
	 * @return the value of the named child, or an empty string
	 */
	private String getValue(String name)
	{
		String value = ""; //$NON-NLS-1$
		
		IPEData data = findChildNamed(name);
		if(data != null)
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

		// The first set creates a child, which the PEData constructor adds to this node. Later
		// sets reuse it, so there is at most one child per key.
		if(data == null)
		{		
			data = new PEData(this);	
			data.setPropertyName(name);
		}
		
		data.setValue(value);
	}
    
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.properties.support.IPEDataWorkspace#createWorkspace()
	 */
	public Workspace createWorkspace()
	{
		String name = getName();
		String loc = getLocation();

		// The workspace gets its own folder, named after it, inside the location, and its file is
		// that name plus ".exw".
		String path = FileSysManip.addBackslash( loc );
		String workLoc = FileSysManip.addBackslash(path) + name;
		String fullPath = FileSysManip.addBackslash(workLoc) + name + ".exw"; //$NON-NLS-1$
				
		CreateWorkspaceCommand command = new CreateWorkspaceCommand(fullPath, name);
		// Runs through the command manager, and the result is whatever workspace the executed
		// command holds.
		ETCommandManager.getInstance().execute(command);
		
		return command.getWorkspace();
	}
}
