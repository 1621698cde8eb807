/*
 * Runs the workspace Save As action from window, view or object contributions. The constructor
 * registers a WorkspaceEventsUpdater for this delegate, and selectionChanged stores the proxy
 * action. Once that is stored, update enables the action. run creates a new SaveAsWorkspaceAction
 * through getAction each time.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.views.model.SaveAsWorkspaceAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class acts as the delegate that runs a {@link SaveAsWorkspaceAction}.
 */

public class SaveAsWorkspaceActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate, IViewActionDelegate, IModelEventsActionUpdate
{

	/**
	 * The proxy action stored by selectionChanged; update does nothing until it has been set.
	 */
	private IAction mAction;
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	
	public SaveAsWorkspaceActionDelegate() 
	{
		 	// The updater is given this delegate and is released in dispose.
		 	workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}
	
	/**
	 * @see org.eclipse.ui.IActionDelegate#dispose()
	 */
	public void dispose() 
	{
		workspaceEventsUpdater.dispose();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow w) 	{

		// Nothing to do
		
	}

	/**
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		// Nothing to do
		
	}

	public void setActivePart( IAction action, IWorkbenchPart targetPart )
	{
		
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) 	
	{

			// getAction is protected, so a subclass can supply another action or return null, in
			// which case nothing runs.
			SaveAsWorkspaceAction saveAsWorkspaceAction = getAction();
			if(saveAsWorkspaceAction != null)
			{
				saveAsWorkspaceAction.run();			
			}		
	
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
		mAction = action;
		
	}

	public void update() 
	{
		if(mAction != null){
			// Enabling works one way only; nothing in this delegate disables the action again.
			mAction.setEnabled(true);
		}
	}

	protected SaveAsWorkspaceAction getAction() {
		
		return new SaveAsWorkspaceAction();
	}
	
}
