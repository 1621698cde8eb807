/*
 * Two-step option contract: installOption gets a parent composite and the launch dialog,
 * processOption takes nothing.
 */
package com.lanronia.ui.infrastructure.dialogs;

import org.eclipse.swt.widgets.Composite;

public interface IWorkspaceLaunchOption {
	
	public void installOption(Composite parent, WorkspaceLaunchDialog workspaceLaunchDialog);
		
	public void processOption();

}
