/*
 * Opens the properties view on the appearance tab for a single selected element. selectionChanged
 * stores the selection. It enables the action only for one adaptable item that adapts to an
 * element and is not a diagram, a reference objects project, an external data objects project or a
 * reference object folder tree element. run sets a default tab ID and a selection ID on the shared
 * selection handler, shows the properties of the first selected item, and then resets both values.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.PropertyViewSelectionHandler;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class AppearanceActionDelegate 
	implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IElement element;
	private ISelection currentSelection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {

		// Both handler values are set before the properties are shown and reset to null once that
		// call returns, so they last only for this one showing.
		PropertyViewSelectionHandler.INSTANCE.setDefaultTabID("com.lanronia.ui.infrastructure.appearanceTab");
		PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();
		PropertyViewSelectionHandler.INSTANCE.setCurrentSelectionID(idGenerator.calculateId(currentSelection));

		PropertiesAction properties = new PropertiesAction();
		// This depends on selectionChanged having stored a one-item structured selection.
		properties.run(((IStructuredSelection) currentSelection).getFirstElement());
		
		PropertyViewSelectionHandler.INSTANCE.setDefaultTabID(null);
		PropertyViewSelectionHandler.INSTANCE.setCurrentSelectionID(null);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Clearing the state and disabling first means every early return below leaves the action
		// disabled.
		element = null;
		currentSelection = null;
		action.setEnabled(false);

		if (!(selection instanceof IStructuredSelection)) {
			return;
		}

		IStructuredSelection structured = (IStructuredSelection) selection;
		// Empty or multiple selections are rejected, since only one element's appearance is shown.
		if (structured.size() != 1) {
			return;
		}

		currentSelection = selection;

		Object firstElement = structured.getFirstElement();
		if (firstElement instanceof IAdaptable) {
			Object diagram = ((IAdaptable) firstElement).getAdapter(DiagramPart.class);
			// An item that adapts to a diagram part is excluded even if it would also adapt to an
			// element.
			if (diagram != null) {
				return;
			}
			element = ((IAdaptable) firstElement).getAdapter(IElement.class);
			// Reference objects and external data objects projects adapt to an IProject but are
			// excluded here by clearing the element.
			if (element instanceof IProject) {
				if( ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject) element) ) {
					element = null;
				}
				if( ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject) element) ) {
					element = null;
				}
			}
			if (firstElement instanceof ReferenceObjectFolderTreeElement) {
				element = null;
			}
		}

		action.setEnabled(element != null);
		return;
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

}
