package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class CloseActionDelegate implements IWorkbenchWindowActionDelegate,
		IObjectActionDelegate {

	/**
	 * Holds the first element of the latest selection. It is null if that selection was empty.
	 */
	private TreeElement selectedTreeElement;

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		// Relies on selectionChanged having stored a TreeElement before the action runs.
		selectedTreeElement.close();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Expects a StructuredSelection whose first element is a TreeElement. Any other kind fails
		// these casts.
		StructuredSelection structuredSelection = (StructuredSelection) selection;
		selectedTreeElement = (TreeElement) structuredSelection
				.getFirstElement();
	}

}
