/*
 * An unchecked exception for workspace failures. WorkspaceManager throws it with a bundle message
 * when a path or name fails validation.
 */
package com.lanronia.infrastructure.workspacemanagement;

public class WorkspaceManagementException extends RuntimeException {
	private static final long serialVersionUID = -1L;

public WorkspaceManagementException() {
    	super();
    }

    public WorkspaceManagementException(String msg) {
        super(msg);
    }

    public WorkspaceManagementException(Throwable cause) {
        super(cause);
    }
}
