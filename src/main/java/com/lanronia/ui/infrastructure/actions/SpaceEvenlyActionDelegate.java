/*
 * Distributes selected diagram nodes evenly, horizontally or vertically, as an undoable command.
 * selectionChanged rebuilds the shared selectedElements list from parts whose model is a NodeGM,
 * narrows it through the diagram's editor, resolves groups, and enables the action when the
 * utility accepts the result for the action's format. run reads that list later, so it relies on
 * selectionChanged having run first.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.SpaceEvenlyCommand;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.SpaceEvenlyUtility;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SpaceEvenlyActionDelegate implements IWorkbenchWindowActionDelegate
{
	public static final String ID_SPACE_EVENLY_HORIZONTAL = "com.lanronia.ui.infrastructure.actions.space_evenly_horizontal";//$NON-NLS-1$
	public static final String SpaceEvenlyHorizontalAction_Label = "Distribute Horizontally";

	public static final String ID_SPACE_EVENLY_VERTICAL = "com.lanronia.ui.infrastructure.actions.space_evenly_vertical";//$NON-NLS-1$
	public static final String SpaceEvenlyVerticalAction_Label = "Distribute Vertically";

	/**
	 * Selection shared between selectionChanged, which clears and refills it on every call, and
	 * run, which passes it to the command.
	 */
	private List<EditPart> selectedElements;

	/**
	 * Constructor for SpaceEvenlyActionDelegate.
	 */
	public SpaceEvenlyActionDelegate()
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
		DiagramEditor editor = getDiagramEditor(selectedElements);

	    if (editor != null)
		{
	    	// Only three or more parts are distributed; with two or fewer, run does nothing.
	    	if (selectedElements.size() > 2)
	    	{
				// An action id matching neither constant also does nothing; the values 64 and 128
				// passed below match what getSpacingFormat returns for the same ids.
				if (action.getId().equals(ID_SPACE_EVENLY_HORIZONTAL))
				{
					SpaceEvenlyCommand command = new SpaceEvenlyCommand(
				            editor, selectedElements, 64,
				            SpaceEvenlyHorizontalAction_Label); 

					ETCommandManager.getInstance().execute(command);
				}
		    	else if (action.getId().equals(ID_SPACE_EVENLY_VERTICAL))
		    	{
		        	SpaceEvenlyCommand command = new SpaceEvenlyCommand(
				            editor, selectedElements, 128,
				            SpaceEvenlyVerticalAction_Label); 

				    ETCommandManager.getInstance().execute(command);
		    	}
	    	}
		}
	}
	
	/**
	 * Returns the spacing format for the action: 64 for horizontal, 128 for vertical, otherwise 0.
	 */
	private int getSpacingFormat(IAction action)
	{
		// Any other action id keeps 0, which is what isValidSelection then receives.
		int format = 0;
		
		if (action.getId().equals(ID_SPACE_EVENLY_HORIZONTAL))
		{
	    	format = 64;
		}
    	else if (action.getId().equals(ID_SPACE_EVENLY_VERTICAL))
    	{
	    	format = 128;
    	}
    	
    	return format;
	}
	
	/**
	 * Returns the editor of the first part whose NodeGM has a diagram, skipping parts with other
	 * models or no diagram; null for an empty list or when no part qualifies.
	 */
	private DiagramEditor getDiagramEditor(List<EditPart> selectedObjs) {
		DiagramEditor editor = null;
		for (int i = 0; i < selectedObjs.size(); i++) {
		
			EditPart part = selectedObjs.get(i);
		
			if(part.getModel() instanceof NodeGM){
				NodeGM nodeGM = (NodeGM)part.getModel();
			
				if (nodeGM.getDiagramGM() != null) {
					editor = nodeGM.getDiagramGM().getDiagramEditor();
					return editor;
				}
			}
		}
		return editor;
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Cleared before the read-only check, so a disabled action never keeps the previous
		// selection.
		selectedElements.clear();
		
		if(ProductHelper.isWorkspaceReadOnly(this)){
			action.setEnabled(false);
			return;
		}
		
		boolean enable = false;
		List<EditPart> list = getNodeSelection(selection);
		DiagramEditor editor = getDiagramEditor(list);

		if (editor != null)
		{
			// The editor decides which node parts may be distributed; its result is then filtered
			// in place.
			List<EditPart> selections = editor.getValidSpaceEvenlySelectionList(list);
			filterEAGroupPart(selections);
			selectedElements.addAll(selections);
		}		
		
		enable = SpaceEvenlyUtility.isValidSelection(selectedElements, getSpacingFormat(action));
		action.setEnabled(enable);
	}
	
   /**
    * get the list of node child parts in the selection
    * @param selection
    * @return
    */
   private List<EditPart> getNodeSelection(ISelection selection){
	   // Collects only edit parts whose model is a NodeGM, in selection order; a selection that
	   // isn't structured yields an empty list.
	   List<EditPart> list = new ArrayList<EditPart>();
	   if (selection instanceof IStructuredSelection) {
		   Iterator<?> it = ((IStructuredSelection) selection).toList().iterator();
		   while (it.hasNext()) {
			   Object element = it.next();
			   if (element instanceof EditPart){
				   EditPart part = (EditPart)element;
				   Object gm = part.getModel();
			    
				   if (gm instanceof NodeGM){
					   list.add(part);
				   }
			   }
		   } //while
		   return list;
	   }
	   return list; 
   }
   
   /**
    * Rewrites the list in place by resolving each EAGroupPart: a group is dropped when any of its
    * child parts is also listed, replaced by its visible NodePart children when it is the only
    * entry, and kept otherwise. For example, [G] with children A (visible) and B (hidden) becomes
    * [A], [G, A] becomes [A], and [G, X] stays [G, X].
    */
   private void filterEAGroupPart(List<EditPart> list)
   {
	    List<EditPart> tmpList = new ArrayList<EditPart>();
        for(EditPart part : list)
	    {
        	if (!(part instanceof EAGroupPart))
	    		tmpList.add(part);
	    	else
	        {
				boolean childSelected = false;										
				EAGroupPart group = (EAGroupPart) part;
				List<EditPart> children = group.getGroupChildParts();
		
				for (EditPart child : children)
				{
					if (list.contains(child))
					{
						childSelected = true; // if theres a child the user intended to select so don't change their selection.
						break;
					}
				}
		
				if(!childSelected)
				{
					// Only select the children (if any), if the user only selected the group.
					if (list.size() == 1)
					{
						for (EditPart child : children)
						{
							// Children without a figure, with a hidden figure, or already added
							// are skipped, so no child is added twice.
							if ( (child instanceof NodePart) &&
								 ((NodePart) child).getFigure() != null &&
								 ((NodePart) child).getFigure().isVisible() &&
								 !tmpList.contains(child))
								tmpList.add(child);
						}
					}
					else
						tmpList.add(part);  //the regular alignment rules apply
				}
	        }
			
	    	}
			// Clearing and refilling keeps the caller's list object, whose contents
			// selectionChanged then copies into selectedElements.
			list.clear();
			list.addAll(tmpList);
	}
	
}
