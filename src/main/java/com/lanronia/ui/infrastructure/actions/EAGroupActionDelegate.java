package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Handles both group and ungroup action (Tied to the action ids "group" and "ungroup").
 */
public class EAGroupActionDelegate implements IWorkbenchWindowActionDelegate
{
	/**
	 * isGroup compares the action id to GROUP, and any other id is handled as ungroup.
	 */
	public static final String GROUP = "group";
	public static final String UNGROUP = "ungroup";
	
	public static final String GroupAction_Label = "Group Elements";
	public static final String UnGroupAction_Label = "Ungroup Elements";
	
	/**
	 * This is rebuilt on every selectionChanged, and run acts on whatever it held then.
	 */
	private List<EditPart> selectedElements; 

	public EAGroupActionDelegate()
	{
		super();
		selectedElements = new ArrayList<EditPart>();
	}

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void run(IAction action) 
	{
		// The editor comes from the first part whose model is a NodeGM with a diagram. If there is
		// none, run does nothing.
		DiagramEditor editor = getDiagramEditor(selectedElements);
		if (editor != null)
		{
			EAGroupingCommand command;
			if (isGroup(action))
			{
				// These counts repeat the enablement rules: at least two parts to group, at least
				// one to ungroup.
				if (selectedElements.size() > 1)
				{
					command = new EAGroupingCommand(editor, 
							selectedElements, EAGroupingCommand.GROUP_TYPE, GroupAction_Label);
					ETCommandManager.getInstance().execute(command);
				}
			}
			else
			{
				// Ungroup
				if (selectedElements.size() > 0)
				{
					command = new EAGroupingCommand(editor, 
							selectedElements, EAGroupingCommand.UNGROUP_TYPE, UnGroupAction_Label);
					ETCommandManager.getInstance().execute(command);
				}
			}
		}
	}
	
	/*
	 * Grabs the DiagramEditor from the previous selection.
	 */
	private DiagramEditor getDiagramEditor(List<EditPart> selectedObjs)
	{
		DiagramEditor editor = null;
		for (int i = 0; i < selectedObjs.size(); i++)
		{
			EditPart part = selectedObjs.get(i);
			if (part.getModel() instanceof NodeGM)
			{
				NodeGM nodeGM = (NodeGM)part.getModel();
				if (nodeGM.getDiagramGM() != null)
				{
					editor = nodeGM.getDiagramGM().getDiagramEditor();
					break;
				}
			}
		}
		return editor;
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
		selectedElements.clear();
		
		boolean enable = false;
		
		if(ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(enable);
		    return;
		}
		
		if (selection instanceof IStructuredSelection)
		{
			List selectionList = ((IStructuredSelection)selection).toList();
			List<EditPart> groupParts = new ArrayList<EditPart>();
			for (Object element : selectionList)
			{
				// Non-stackable parts are never grouped or ungrouped.
				if ((element instanceof NodePart) && !(element instanceof INonStackableEditPart))
				{
					if (isGroup(action))
					{
						// A node with a selected ancestor is skipped, so only the ancestor is
						// grouped.
						if (isValidGroupChildSelection((EditPart)element, selectionList))
							selectedElements.add((NodePart)element);
					}
					else
					{
						// Is this part a group child?
						NodePart part = (NodePart)element;
						Object gm = part.getModel();
						if (gm instanceof NodeGM)
						{
							NodeGM nodeGM = (NodeGM)gm;
							// Ungroup collects only nodes that already belong to a group.
							if (nodeGM.getParentEAGroup() != null)
								selectedElements.add((NodePart)element);
						}
					}
				}
				else if (element instanceof EAGroupPart)
					groupParts.add((EditPart)element);
			}
			if (groupParts.size() > 0)
			{
				// If the selection is being grouped remove parts in the selection which are in the
				// selected groups.  If a single group is the only element in the selection 
				// leave it as it is.
				if (isGroup(action) && 
					(selectionList.size() > groupParts.size() || groupParts.size() > 1))
				{	
					for (EditPart part : groupParts)
					{
						EAGroupPart groupPart = (EAGroupPart)part;
						// Get the group child parts stores on the group (not the ones in the selection)
						List<EditPart> groupChildren = groupPart.getGroupChildParts();
						for (EditPart groupChild : groupChildren)
						{
							if (selectedElements.contains(groupChild)) 
								selectedElements.remove(groupChild);
						}
					}
				}
				// Selected groups are always added. A lone group enables ungroup but counts as one
				// for group, which stays disabled.
				selectedElements.addAll(groupParts);
			}
		}
		
		if (isGroup(action))
			enable = calculateGroupEnable();
		else
			enable = calculateUnGroupEnable();
		
		action.setEnabled(enable);
	}

	/*
	 * returns true if the action is the Group action.
	 */
	private boolean isGroup(IAction action)
	{
		return action.getId().equals(GROUP);
	}
	
	/*
	 * Grouping is enabled when there are a minimum of two model element selected in this list.
	 */
	private boolean calculateGroupEnable()
	{
		boolean enable = true;
		if (selectedElements.size() <= 1)
			enable = false;
		return enable;
	}

	/**
	 * Ungrouping is enabled when there are any elements selected in this list.
	 */
	private boolean calculateUnGroupEnable()
	{
		boolean enable = true;
		if (selectedElements.size() == 0)
			enable = false;
		return enable;
	}
	
	/*
	 * checks to see if a selected edit part's parent is also within the selected list.
	 * return false if any of its parents is selected, else return true.
	 */
	private boolean isValidGroupChildSelection(EditPart part, List selectionList)
	{
		boolean valid = true;
		List<EditPart> parents = new ArrayList<EditPart>();
		getAllParentParts(part, parents);
		for (EditPart parent : parents)
		{
			if (selectionList.contains(parent))
			{
				valid = false;
				break;
			}
		}
		return valid;
	}
	
	/*
	 * Returns all the edit part's parents and the parents of the parents.
	 */
	private void getAllParentParts(EditPart part, List<EditPart> parents)
	{
		// The walk stops at the diagram part, so the diagram never counts as a selected parent.
		if(part.getParent() != null && !(part.getParent() instanceof DiagramPart))
		{
			parents.add(part.getParent());
			getAllParentParts(part.getParent(), parents);
		}
	}
	}
