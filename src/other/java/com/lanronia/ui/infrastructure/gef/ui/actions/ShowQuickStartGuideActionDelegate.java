/*
 * Window-level action that opens the quick start guide in a browser. run passes a fixed help
 * address to BrowserHelper; init, dispose and selectionChanged have nothing to do.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowQuickStartGuideActionDelegate implements
		IWorkbenchWindowActionDelegate
{

	/**
	 * Static, so every instance opens the same address.
	 */
	private static String helpLink = "http://docs.vendor.example";

	public ShowQuickStartGuideActionDelegate()
	{
		super();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// Neither the selection nor the window is consulted, so the action works the same whatever
		// is selected.
		BrowserHelper.openBrowser(helpLink);
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

}
