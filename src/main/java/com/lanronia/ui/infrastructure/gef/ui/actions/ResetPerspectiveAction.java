/*
 * Workbench action that resets the active page's perspective and then hides three platform action
 * sets. The overridden run(page, persp) performs the reset, and run() calls removeUnwantedActions
 * only after the superclass's run has finished. The action sets are matched by id and marked as
 * not visible at first, with no other change to them.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.PerspectiveAction;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

public class ResetPerspectiveAction extends PerspectiveAction
{
	public ResetPerspectiveAction(IWorkbenchWindow window) 
	{
		super(window);
		setText(WorkbenchMessages.ResetPerspective_text);
		setToolTipText(WorkbenchMessages.ResetPerspective_toolTip);
	}

	protected void run(IWorkbenchPage page, IPerspectiveDescriptor persp)
	{
		page.resetPerspective();
	}

	public void run() 
	{
		super.run();
		
		removeUnwantedActions();
	}
	
	private void removeUnwantedActions()
	{
		// The cast to the internal WorkbenchPage is needed because getActionSets is not on the
		// public IWorkbenchPage interface.
		WorkbenchPage activePage = (WorkbenchPage) getWindow().getActivePage();
		
		if (activePage != null) 
		{
			IActionSetDescriptor[] actionSetDescriptors;
			actionSetDescriptors = activePage.getActionSets();
			
			IActionSetDescriptor[] descriptors = actionSetDescriptors;
		
			// The id checks are exact string matches; action sets with any other id are left as
			// they are.
			for (IActionSetDescriptor activeActionSet : descriptors)
			{
				if( activeActionSet.getId().equals("org.eclipse.ui.WorkingSetActionSet"))//$NON-NLS-1$
				{ 
					activeActionSet.setInitiallyVisible(false);
				}
				else if( activeActionSet.getId().equals("org.eclipse.update.ui.softwareUpdates"))//$NON-NLS-1$
				{ 
					activeActionSet.setInitiallyVisible(false);
				}
				else if( activeActionSet.getId().equals("org.eclipse.ui.actionSet.keyBindings"))//$NON-NLS-1$
				{ 
					activeActionSet.setInitiallyVisible(false);
				}	
			}
		}
	}
}
