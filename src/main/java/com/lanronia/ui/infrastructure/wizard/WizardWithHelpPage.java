/*
 * Base class for wizard pages whose help request looks up a help context by an id given at
 * construction or changed later with setHelpId. performHelp is final, so every subclass shows the
 * context when it is found and an error dialog otherwise.
 */
package com.lanronia.ui.infrastructure.wizard;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

public abstract class WizardWithHelpPage extends WizardPage {

	private String helpId;
	
	protected WizardWithHelpPage(String pageName, String helpId) {
		super(pageName);
		this.helpId = helpId;
	}

	protected WizardWithHelpPage(String pageName, String title, ImageDescriptor titleImage, String helpId) {
		super(pageName, title, titleImage);
		this.helpId = helpId;
	}

	public final void performHelp() {
		IContext context = HelpSystem.getContext(helpId);
		// A null context, meaning no help is registered for the id, leads to the error message
		// instead of a help window.
		if(context != null){
			WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
		} 
		else {			
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Help Link Not Found", "The associated help page has not been found.");
		}
	}
	
	/**
	 * The new id takes effect on the next help request.
	 */
	public void setHelpId( String helpId ) {
		this.helpId = helpId;
	}

}
