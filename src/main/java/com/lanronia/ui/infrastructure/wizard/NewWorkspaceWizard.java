/*
 * Runs a two-page wizard for creating a workspace: the location page collects a name and a folder,
 * followed by an import page. On Finish the name is checked for invalid characters, and only when
 * it passes is a workspace data object filled from the location page and kept for the caller to
 * read with getPEData.
 */
package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.ui.infrastructure.properties.support.IPEDataWorkspace;
import com.lanronia.ui.infrastructure.properties.support.PEDataWorkspace;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewWorkspaceWizard extends Wizard implements INewWizard {
	
	protected IStructuredSelection selection;
	protected NewWorkspaceLocationPage page1;
	protected NewWorkspaceImportPage page2;
	/**
	 * Stays null until a finish succeeds, so callers get null after a cancel or a rejected name.
	 */
	private IPEDataWorkspace m_PEData = null;   

	public NewWorkspaceWizard() {
		super();
		setWindowTitle(Messages.getString("NewWorkspaceWizard.0")); //$NON-NLS-1$
		setHelpAvailable(true);
		
	}

	public void init(IWorkbench workbench, IStructuredSelection aSelection) {
		selection = aSelection;
	}
	
	public void addPages() {
		page1 = new NewWorkspaceLocationPage();
		addPage(page1);
		page2 = new NewWorkspaceImportPage();  
		addPage(page2);		
	}
	
	/*
	 * Collects the workspace name and location entered in the wizard.
	 */
	public boolean performFinish() {   
		// Returning false keeps the wizard open so the user can correct the name.
		boolean success = false;
		
		// If the workspace name contains invalid characters, then don't accept.
		if ( isValidWorkspaceName() && page1.validate() )
		{
			m_PEData = new PEDataWorkspace ( null );
			if(m_PEData != null){			
				m_PEData.setName(page1.getWorkspaceName());
				m_PEData.setLocation(page1.getWorkspaceLocation());   
				success = true;
			}
		} 
		
		return success;
	}
	
	private boolean isValidWorkspaceName() {		
		if ( !FileResourceValidator.isValidName ( page1.getWorkspaceName() ) ) {
			// syncExec runs the error dialog on the UI thread and waits for it to close before
			// false is returned.
			Display.getDefault().syncExec( new Runnable()
			{
				public void run()
				{
					MessageDialog.openError( NewWorkspaceWizard.this.getShell(), "New Workspace", "Workspace name contains invalid characters: " 
							+ page1.getWorkspaceName() );
				}
			});
			return false;			
		}
		return true;
	}

	public IPEDataWorkspace getPEData(){

		return m_PEData;
	}
}
