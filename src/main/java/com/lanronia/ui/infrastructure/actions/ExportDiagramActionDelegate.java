/*
 * Exports a diagram picked in the project tree rather than the active editor. selectionChanged
 * keeps the diagram of the first selected tree element, but only when that diagram object is
 * itself an editor part, and enables the action only then. run gives it to ExportAction on the
 * active workbench window, after the same community-level upsale check as the parent class.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.ExportAction;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * 
 *    Exports the diagram selected in the project tree.
 */
public class ExportDiagramActionDelegate extends ExportActionDelegate
{
	/**
	 * Separate from the parent's currentEditor. It is reset on each selection change, so an
	 * earlier selection's diagram is not kept.
	 */
	private IEditorPart diagramEditor;
	
	public void run(IAction action)
	{
		if ( UIProductLevelValidator.isCommunity() )
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		
		// The window comes from the workbench, because the parent keeps its window in a private
		// field.
		ExportAction exportAction = new ExportAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		exportAction.setEditorPart(diagramEditor);
		exportAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		diagramEditor = null;
		action.setEnabled(false);		
		
		if (!(selection instanceof StructuredSelection))
			return;
		
		StructuredSelection structuredSelection = (StructuredSelection) selection;
		// Only the first element counts; the rest of a multiple selection is ignored.
		Object firstElement = structuredSelection.getFirstElement();
		
		if (!(firstElement instanceof DiagramTreeElement))
			return;
		
		DiagramTreeElement diagramTreeElement = (DiagramTreeElement) firstElement;
		IDiagram diagram = diagramTreeElement.getDiagram();
		// A diagram that is not also an IEditorPart leaves diagramEditor null and the action
		// disabled.
		if (diagram instanceof IEditorPart)
			diagramEditor = (IEditorPart) diagram;
		
		action.setEnabled(diagramEditor != null);
	}	
}
