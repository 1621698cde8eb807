/*
 * Workspace text fields whose edits the attribute-modified events report.
 */
package com.lanronia.infrastructure.workspacemanagement;

public enum WorkspaceAttribute {

	Documentation, Note
	
}
