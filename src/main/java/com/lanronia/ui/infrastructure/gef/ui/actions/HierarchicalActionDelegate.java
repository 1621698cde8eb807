/*
 * Enables a hierarchical layout action only when the current selection yields at least two nodes,
 * and then runs that layout over them. selectionChanged rebuilds the shared children list from the
 * selection and sets the action's enabled state. run reads that same list and the editor stored by
 * setActiveEditor, so it depends on both having been called first. The action id decides whether
 * the layout runs transposed (left to right); the command runs through the command manager.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.HierarchicalLayoutCommand;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class HierarchicalActionDelegate implements IEditorActionDelegate
{
	/**
	 * Only an action with this id runs the layout transposed; any other id gets the untransposed
	 * layout.
	 */
	private final String LEFT_RIGHT_ID = "com.lanronia.ui.infrastructure.layoutLeftRightHierarchical";
	
	/**
	 * Nodes to lay out, rebuilt on every selection change; null when the selection gives none.
	 */
	private List<NodeGM> children;
	private IEditorPart mTargetEditor;
	
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		mTargetEditor = targetEditor;
	}

	public void run(IAction action)
	{	
		if (isValidToRun())
		{
			boolean transpose = LEFT_RIGHT_ID.equals(action.getId());
			HierarchicalLayoutCommand cmd = new HierarchicalLayoutCommand(mTargetEditor, 
					children, transpose);
			
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
		calculateChildren(selection);
		action.setEnabled(isValidToRun());
	}

	protected boolean isValidToRun()
	{
		// One node or none leaves nothing to arrange, so the action stays disabled. A single
		// selected NodePart also ends here, because it leaves children null.
		if (null == children || children.size() <= 1)
			return false;
		return true;
	}
	
	protected void calculateChildren(ISelection aSelection)
	{
		// Reset first so a list from an earlier selection never survives a selection that yields
		// nothing.
		children = null;
		IStructuredSelection selection = (aSelection instanceof IStructuredSelection)
				? (IStructuredSelection)aSelection : null;
		if (null != selection)
		{
			// either we've got an entire list of children that were previously in
			// a selected containter and consolidated or we've got a single parent 
			// container that includes all children
			if (selection.size() == 1)
			{
				Object element = selection.getFirstElement();
				// A container part counts only when its model is a ContainerGM; the list returned
				// by that model is stored directly.
				if (element instanceof AbstractContainerPart && ((AbstractContainerPart)element).getModel() instanceof ContainerGM)
				{
					AbstractContainerPart container = (AbstractContainerPart)element;
					ContainerGM containerGM = (ContainerGM)container.getModel();
					children = containerGM.getChildren();
				}
				else if (element instanceof DiagramPart)
				{
					children = ((DiagramPart)element).getModelChildren();
				}
			}
			else if (selection.size() > 1)
			{
				// Entries that are not NodeParts are skipped, and the list is created on the first
				// NodePart. A multi-selection with no nodes therefore leaves children null. Three
				// selected parts of which two are NodeParts give a list of two, which enables the
				// action.
				for (Object object : selection.toList())
				{
					if (object instanceof NodePart)
					{
						NodePart nodePart = (NodePart)object;
						if (null == children)
							children = new ArrayList<NodeGM>();
						// The cast relies on every NodePart's model being a NodeGM.
						children.add((NodeGM)nodePart.getModel());
					}
				}
			}
			else 
			{
				// leave children null	
				return;	
			}
		}
	}
}
