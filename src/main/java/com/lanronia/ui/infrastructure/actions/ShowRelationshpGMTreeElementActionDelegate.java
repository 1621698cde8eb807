/*
 * Context-menu delegate that makes hidden relationship connections visible. selectionChanged
 * gathers the hidden ConnectionGMs behind the selected tree elements into a list that run reads.
 * run wraps one ShowConnectionCommand per connection into a single compound command and executes
 * it through the command manager. It then switches to their diagram when all of them lie on one
 * diagram.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ShowConnectionCommand;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMTreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class is the delegate to a context menu action to show one or more relationship GMs on a diagram.
 */

public class ShowRelationshpGMTreeElementActionDelegate implements	IObjectActionDelegate
{
	/**
	 * Filled by selectionChanged and read by run; the action is enabled only while this list holds
	 * at least one connection, and run depends on that when it reads element 0.
	 */
	private List<ConnectionGM> relationshipGMList;
	public ShowRelationshpGMTreeElementActionDelegate()
	{
		relationshipGMList = new ArrayList<ConnectionGM>();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// Nothing to do
	}

	public void run(IAction action)
	{
		IDiagram activeDiagram = DiagramHelper.getActiveDiagram();
		
		IDiagram firstDiagram = relationshipGMList.get(0).getDiagram();
		// True when the first connection's diagram is not the active one; the loop below resets it
		// if the connections span more than one diagram. Example: two connections on A while B is
		// active give true, but one on A and one on B give false.
		boolean diagramNeedsActivated = (activeDiagram != firstDiagram );
			
		CompoundCommand showAllConnections  = new CompoundCommand();
		for (ConnectionGM connection: relationshipGMList)
		{
			if(firstDiagram != connection.getDiagram()){
				diagramNeedsActivated = false;
			}
			ShowConnectionCommand connectionVisible = new ShowConnectionCommand(connection, true);
			connectionVisible.setSelectConnectionOnDiagram(true);
			showAllConnections.add(connectionVisible);
		}
		ETCommandManager.getInstance().execute(showAllConnections);

		if(diagramNeedsActivated){
			DiagramHelper.activateDiagram(firstDiagram.getProxyDiagram());
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Starts disabled and cleared, so the list from the previous selection never carries over.
		action.setEnabled(false);
		relationshipGMList.clear();
		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}
		List selectionList = ((IStructuredSelection)selection).toList();
		for (Object object : selectionList)
		{
			if (!(object instanceof RelationshipGMTreeElement))
			{
				action.setEnabled(false);
				return;
			}
			RelationshipGMTreeElement treeElement = (RelationshipGMTreeElement)object;
			// Any selected element whose diagram is not open disables the action for the whole
			// selection.
			boolean isDiagramOpen = treeElement.getDiagramTreeElement().getProxyDiagram().isOpen();	
			if(!isDiagramOpen){
				action.setEnabled(false);
				return;
			}else{
				ConnectionGM connectionGM = (ConnectionGM)treeElement.getChildGM();
				// Connections that are already visible, and elements without a GM, add nothing to
				// the list but do not disable the action by themselves.
				if(connectionGM != null && !connectionGM.isVisible()){
					relationshipGMList.add(connectionGM);
				}
				action.setEnabled(!relationshipGMList.isEmpty());
			}
		}
	}

}
