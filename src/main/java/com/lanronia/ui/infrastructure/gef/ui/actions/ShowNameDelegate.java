/*
 * Object-context action that toggles name visibility for the selected diagram elements.
 * selectionChanged rebuilds two lists from the selection: named edit parts, and label showers for
 * selected labels whose labelled node or connection is not itself among the selected named parts.
 * It then enables and checks the action from the first named part, or from the first label shower
 * when no named part is selected. run passes both lists to a ShowNameCommand run through the
 * shared command manager, so selectionChanged must have filled them before run.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.ShowNameCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate for the "Show Name" action
 *
 */
public class ShowNameDelegate implements IObjectActionDelegate
{
	/**
	 * Named edit parts from the latest structured selection; the first one decides the action's
	 * enabled and checked state.
	 */
	private List<NamedEditPart> currentParts = new ArrayList<NamedEditPart>();
	/**
	 * LabelShower adapters for selected node or connection labels whose owner was not already
	 * collected in currentParts when the label was met.
	 */
	private List<LabelShower> labelShowers = new ArrayList<LabelShower>();

	public ShowNameDelegate()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// Nothing to do here---the current selection arrives through selectionChanged
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// Both lists go in as they stand and hold whatever the last structured selection produced.
		ShowNameCommand cmd = new ShowNameCommand( currentParts, labelShowers );
		ETCommandManager.getInstance().execute(cmd);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		boolean enabled = false;
		boolean checked = false;
		// In a read-only workspace the action is disabled and the method returns before touching
		// the lists or the checked state.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(enabled);
			return;
		}
		// A selection that is not structured keeps the old lists and leaves the action disabled
		// and unchecked.
		if (selection instanceof IStructuredSelection)
		{
			currentParts.clear();
			labelShowers.clear();

			List selObjects = ((IStructuredSelection)selection).toList();
			Iterator it = selObjects.iterator();
			while (it.hasNext())
			{
				Object selObj = it.next();
				if (selObj instanceof NamedEditPart)
				{
					currentParts.add((NamedEditPart)selObj);
				}
				// Labels are checked as they are met, so a label is skipped only when its owner
				// came earlier in the selection: for [label of A, A] both are kept, for [A, label
				// of A] only A is.
				addToLabelShowers( selObj );
			}
			int size = currentParts.size();
			// Named parts take priority; label showers decide the state only when no named part is
			// selected, and in either case just the first element is consulted.
			if (size>0)
			{
				NamedEditPart first = currentParts.get(0);
				enabled = first.allowNameChange();
				checked = first.isNameVisible();
			}
			else
			{
				size = labelShowers.size();
				if( size > 0 )
				{
					LabelShower first = labelShowers.get( 0 );
					enabled = first.allowChange();		
					checked = first.isVisible();			
				}
			}
		}
		action.setEnabled(enabled);
		action.setChecked(checked);
	}
	
	/**
	 * Adds the LabelShower adapter of a node label or connection label unless its owner is already
	 * a selected named part. The two checks are separate ifs, so an object of both kinds could add
	 * two entries.
	 */
	private void addToLabelShowers(Object selObj)
	{
		if( selObj instanceof LabelPart )
		{
			LabelPart lblPart = (LabelPart)selObj;
			if( !isLabelPartAlreadyGoingToBeHandled( lblPart ) )
			{
				labelShowers.add( (LabelShower)lblPart.getAdapter( LabelShower.class ) );			
			}
		}
		if( selObj instanceof ConnectionLabelPart )
		{
			ConnectionLabelPart lblPart = (ConnectionLabelPart)selObj;
			if( !isConnectionLabelPartAlreadyGoingToBeHandled( lblPart ) )
			{
				labelShowers.add( (LabelShower)lblPart.getAdapter( LabelShower.class ) );			
			}
		}
	}
	/**
	 * Logic that determines whether the node the LabelPart refers to 
	 * is already among the selected named parts
	 * 
	 * @param lblPart
	 * @return true if the referenced node is already selected
	 */
	private boolean isLabelPartAlreadyGoingToBeHandled( LabelPart lblPart )
	{
		// The label's model yields the element it labels, which is then compared by identity with
		// each selected node's NodeGM.
		LabelGM labelGM = (LabelGM)lblPart.getAdapter( LabelGM.class );
		ChildGM labeled = labelGM.getReferenceGM();
		Iterator it = currentParts.iterator();
		while( it.hasNext() )
		{
			NamedEditPart namedEP = (NamedEditPart)it.next();
			// Only NodeParts are compared; other named parts are passed over.
			if( namedEP instanceof NodePart )
			{
				NodeGM nodeGM = (NodeGM)((NodePart)namedEP).getAdapter( NodeGM.class );
				if( nodeGM == labeled )
				{
					return true;
				}				
			}
		}
		return false;
	}
	
	/**
	 * Same check for connection labels: the labelled element is matched by identity against the
	 * ConnectionGM of each selected ConnectableConnectionPart.
	 */
	private boolean isConnectionLabelPartAlreadyGoingToBeHandled( ConnectionLabelPart lblPart )
	{
		ConnectionLabelGM labelGM = (ConnectionLabelGM)lblPart.getAdapter( ConnectionLabelGM.class );
		ChildGM labeled = labelGM.getReferenceGM();
		Iterator it = currentParts.iterator();
		while( it.hasNext() )
		{
			NamedEditPart namedEP = (NamedEditPart)it.next();
			if( namedEP instanceof ConnectableConnectionPart )
			{
				ConnectionGM nodeGM = (ConnectionGM)((ConnectableConnectionPart)namedEP).getAdapter( ConnectionGM.class );
				if( nodeGM == labeled )
				{
					return true;
				}				
			}
		}
		return false;
	}

}
