/*
 * Refreshes an open impact analysis diagram from its input element through an undoable command.
 * selectionChanged accepts exactly one selected item: either a diagram in the project tree, which
 * must be open, or a diagram edit part. From it, the delegate records the diagram's input element
 * and its editor when that editor is an ImpactAnalysisDiagram. run passes both to
 * UpdateImpactAnalysisDiagramCommand.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.general.ui.commands.UpdateImpactAnalysisDiagramCommand;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class UpdateImpactAnalysisDiagramActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	private IElement inputElement;
	private ImpactAnalysisDiagram diagramEditor;

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	public void run(IAction action)
	{
		// The wait cursor is stopped in finally, so it ends even if the command throws.
		SmartWaitCursor cur = new SmartWaitCursor();
		try
		{
			UpdateImpactAnalysisDiagramCommand command = new UpdateImpactAnalysisDiagramCommand(inputElement, diagramEditor);
			ETCommandManager.getInstance().execute(command);
		}
		finally
		{
			cur.stop();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Only the editor is reset here; because enablement at the end needs a non-null editor,
		// this call must find one again.
		this.diagramEditor = null;

		action.setEnabled(false);

		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			return;
		}

		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}

		IStructuredSelection structured = (IStructuredSelection) selection;
		// The action needs exactly one selected item; an empty or multiple selection leaves it
		// disabled.
		if (structured.size() != 1)
		{
			return;
		}

		Object firstElement = structured.getFirstElement();

		if (firstElement instanceof DiagramTreeElement)
		{
			if (!(firstElement instanceof IAdaptable))
			{
				return;
			}
			ProxyDiagram diagram = ((IAdaptable) firstElement).getAdapter(ProxyDiagram.class);
			if (diagram != null)
			{
				// A closed diagram has no editor to update, so the action stays disabled.
				if (!diagram.isOpen())
				{
					return;
				}
				this.inputElement = diagram.getDiagramDetails().getInputElement();
				DiagramEditor currentEditor = diagram.getDiagramModel().getDiagramEditor();
				if (currentEditor instanceof ImpactAnalysisDiagram)
				{
					this.diagramEditor = (ImpactAnalysisDiagram) currentEditor;
				}
			}
		}
		else if (firstElement instanceof DiagramPart)
		{
			DiagramPart diagramPart = (DiagramPart) firstElement;
			DiagramGM diagramGM = diagramPart.getModel();
			IDiagram diagram = diagramGM.getDiagram();
			// Here the input element is read through the part's graphical model, with no open
			// check as on the tree path.
			inputElement = diagram.getDetails().getInputElement();

			DiagramEditor currentEditor = diagramGM.getDiagramEditor();
			if (currentEditor instanceof ImpactAnalysisDiagram)
			{
				this.diagramEditor = (ImpactAnalysisDiagram) currentEditor;
			}
		}

		// Enabled only when both an input element and an impact analysis editor were found.
		action.setEnabled(inputElement != null && diagramEditor != null);
	}
}
