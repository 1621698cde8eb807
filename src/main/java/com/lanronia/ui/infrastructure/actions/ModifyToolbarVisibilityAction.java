package com.lanronia.ui.infrastructure.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.PartEventAction;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPageHelper;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

/**
 * This is a custom version of the "show tool bar" action.  It turns the action set of the
 * tool bar on or off in the active perspective.
 *
 */
public class ModifyToolbarVisibilityAction extends PartEventAction implements ActionFactory.IWorkbenchAction
{
	private IActionSetDescriptor descriptor;
	private IWorkbenchWindow window;

	/**
	 * Creates a new ModifyToolbarVisibilityAction
	 * @param aWindow
	 * @param actionSetDesc
	 */
	public ModifyToolbarVisibilityAction(IWorkbenchWindow aWindow, IActionSetDescriptor actionSetDesc)
	{
		// A check box action, so the checked state stands for whether the tool bar's action set is
		// shown.
		super(actionSetDesc.getLabel(), IAction.AS_CHECK_BOX);
		this.descriptor = actionSetDesc;
		this.window = aWindow;
		setToolTipText(descriptor.getDescription());
		setId(descriptor.getId());
		setActionDefinitionId("com.lanronia.ui.infrastructure.actions.toolbarVisibility");
		// Listening to part activation keeps the check mark in sync when the active page's action
		// sets change.
		aWindow.getPartService().addPartListener(this);
	}

	/**
	 * @see IAction#run
	 */
	public void run()
	{
		// isChecked here is the state the user just toggled to, so it chooses whether to turn the
		// action set on or off. hideActionSet turns the set off for the perspective, and
		// showActionSet leaves a set that is turned off alone, so it is turned on again here.
		WorkbenchPage page = getActivePage();
		if (isChecked())
		{
			WorkbenchPageHelper.getActivePerspective(page).turnOnActionSets(new IActionSetDescriptor[] { descriptor });
		}
		else
		{
			page.hideActionSet(descriptor.getId());
		}
		((WorkbenchWindow) window).updateActionSets();
	}

	public void dispose()
	{
		// Stop listening to part activation once the action is disposed.
		window.getPartService().removePartListener(this);
	}

	@Override
	public void partActivated(IWorkbenchPart part)
	{
		super.partActivated(part);
		boolean isChecked = false;
		WorkbenchPage activePage = getActivePage();
		// With no active page the action is shown unchecked.
		if (activePage != null)
		{
			IActionSetDescriptor activeActionSets[] = activePage.getActionSets();
			for (IActionSetDescriptor activeActionSet : activeActionSets)
			{
				if (descriptor.equals(activeActionSet))
				{
					isChecked = true;
					break;
				}
			}
		}
		setChecked(isChecked);
	}

	private WorkbenchPage getActivePage()
	{
		return (WorkbenchPage) window.getActivePage();
	}

}
