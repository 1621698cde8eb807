/*
 * Opens the properties view on its impact analysis tab for one selected model element.
 * selectionChanged keeps the selection and enables the action only when the single selected item
 * adapts to an IElement that is not a diagram part, a reference objects or external data objects
 * project, or a reference objects folder. run then sets the default tab and selection ID on the
 * shared PropertyViewSelectionHandler, shows properties for the first selected item, and clears
 * both values again.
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

public class ImpactAnalysisActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * Decides only whether the action is enabled; run works from currentSelection instead.
	 */
	private IElement element;
	private ISelection currentSelection;

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{

	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		// The tab and selection ID stay on the shared handler only while PropertiesAction runs, so
		// later property views opened elsewhere keep their own defaults.
		PropertyViewSelectionHandler.INSTANCE.setDefaultTabID("com.lanronia.ui.infrastructure.impactAnalysisTab"); //$NON-NLS-1$
		PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();
		PropertyViewSelectionHandler.INSTANCE.setCurrentSelectionID(idGenerator.calculateId(currentSelection));
		PropertiesAction properties = new PropertiesAction();
		properties.run(((IStructuredSelection)currentSelection).getFirstElement());
		PropertyViewSelectionHandler.INSTANCE.setDefaultTabID(null);
		PropertyViewSelectionHandler.INSTANCE.setCurrentSelectionID(null);
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Clearing state and disabling first means every early return below leaves the action off
		// with no stale selection.
		element = null;
		currentSelection = null;
		action.setEnabled(false);

		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}

		IStructuredSelection structured = (IStructuredSelection) selection;
		// An empty or multi-item selection leaves the action disabled.
		if (structured.size() != 1) {
			return;
		}

		// The selection is kept even if element ends up null below; the action is then simply
		// disabled.
		currentSelection = selection;
		Object firstElement = structured.getFirstElement();
		if (firstElement instanceof IAdaptable)
		{
			// no menu for Diagrams
			Object diagram = ((IAdaptable) firstElement).getAdapter(DiagramPart.class);
			if (diagram != null) {
				return;
			}

			element = ((IAdaptable) firstElement).getAdapter(IElement.class);
			// no menu for reference objects project
			if (element instanceof IProject){
				if (ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject)element)) {
					element = null;
				}
				if (ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject)element)) {
					element = null;
				}
			}
			// no menu for reference objects folder
			if (firstElement instanceof ReferenceObjectFolderTreeElement) {
				element = null;
			}
		}

		// For example, a selected project that is the reference objects project sets element to
		// null, so the action is disabled.
		action.setEnabled(element != null);
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {

	}
}
