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
	 * Holds the first element of the latest selection. It is null if that selection was empty
	 * or its first element is not a TreeElement.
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
		// Expects a StructuredSelection whose first element is a TreeElement. Any other kind
		// leaves no element stored.
		Object firstElement = selection instanceof StructuredSelection
				? ((StructuredSelection) selection).getFirstElement() : null;
		selectedTreeElement = firstElement instanceof TreeElement
				? (TreeElement) firstElement : null;
	}

}
