/*
 * A property-data node that also holds a workspace name and location and can create that
 * workspace.
 */
package com.lanronia.ui.infrastructure.properties.support;

import com.lanronia.infrastructure.resources.Workspace;

public interface IPEDataWorkspace extends IPEData 
{
	Workspace createWorkspace();

	void setName(String workspaceName);

	void setLocation(String workspaceLocation);
}
