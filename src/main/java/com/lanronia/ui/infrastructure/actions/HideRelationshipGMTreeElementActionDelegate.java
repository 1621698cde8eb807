/*
 * Tree context-menu action that hides diagram connections. selectionChanged collects the visible
 * ConnectionGMs behind the selected relationship tree elements and enables the action. run then
 * wraps one hiding ShowConnectionCommand per collected connection into a single compound command
 * for the command manager.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ShowConnectionCommand;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMTreeElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class HideRelationshipGMTreeElementActionDelegate implements IObjectActionDelegate
{
	private List<ConnectionGM> relationshipGMList = new ArrayList<ConnectionGM>();
	
	public HideRelationshipGMTreeElementActionDelegate()
	{
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	public void run(IAction action)
	{
		// All hides go through one execute call instead of one per connection.
		CompoundCommand hideAllConnections = new CompoundCommand();
		for (ConnectionGM connection : relationshipGMList)
		{
			ShowConnectionCommand hideThisConnection = new ShowConnectionCommand(connection, false);
			// Don't select the connection on the diagram when hiding it from the tree.
			hideThisConnection.setSelectConnectionOnDiagram(false);
			hideAllConnections.add(hideThisConnection);			
		}
		ETCommandManager.getInstance().execute(hideAllConnections);
	}

	/**
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		action.setEnabled(false);
		// The list is rebuilt on each selection; run acts on whatever the last call left here.
		relationshipGMList.clear();

		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}

		List selectionList = ((IStructuredSelection)selection).toList();
		
		Object object;
    
		for (Iterator i = selectionList.iterator(); i.hasNext();)
		{
			object = i.next();
			if (!(object instanceof RelationshipGMTreeElement))
			{
				// A non-relationship element stops the scan but keeps the enabled state set by
				// earlier elements. For example, a visible relationship followed by a folder
				// leaves the action enabled with one connection.
				return;
			}
				
			RelationshipGMTreeElement treeElement = (RelationshipGMTreeElement) object; 
			boolean isDiagramOpen = treeElement.getDiagramTreeElement().getProxyDiagram().isOpen();

			if (!isDiagramOpen)
			{
				// A relationship on a closed diagram also stops the scan, with the same effect on
				// the enabled state.
				return;
			}
			
			ConnectionGM connectionGM = (ConnectionGM) treeElement.getChildGM();
			if (connectionGM != null)
			{
				// Already hidden connections are skipped.
				if (connectionGM.isVisible())
				{
					relationshipGMList.add(connectionGM);
				}
			}
			// Updated on every pass, so it stays true once any connection has been collected.
			action.setEnabled(!relationshipGMList.isEmpty());
		}		
	}
}
