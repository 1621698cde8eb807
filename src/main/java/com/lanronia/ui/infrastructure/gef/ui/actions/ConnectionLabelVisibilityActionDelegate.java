/*
 * Object action delegate that shows or hides every label of every connection in the active
 * diagram. setActivePart records the workbench part. run reaches that part's GraphicalViewer,
 * walks all connections of the root DiagramPart and sets their label visibility from the action
 * id. selectionChanged disables the action when the workspace is read-only.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ConnectionLabelVisibilityActionDelegate implements IObjectActionDelegate
{
	// ===================================================================
	// Constants

	/**
	 * Action descriptor IDs
	 */
	private static final String SHOW_ALL_CONNECTION_LABELS 
		= "com.lanronia.ui.infrastructure.showAllConnectionLabels";

	// ===================================================================
	// Member variables

	/**
	 * The part on which this action is active.
	 */
	private IWorkbenchPart targetPart;

	// ===================================================================
	// Construction
	
	public ConnectionLabelVisibilityActionDelegate()
	{
		super();
	}

	// ===================================================================

	/**
	 * @see IObjectActionDelegate#setActivePart
	 */
	public void setActivePart(
		final IAction action, 
		final IWorkbenchPart targetPart)
	{
		// run reads the viewer from this part, so this must be set first.
		this.targetPart = targetPart;
	}

	/**
	 * Perform the action.
	 * @see IActionDelegate#run
	 */
	public void run(final IAction action)
	{
		final GraphicalViewer viewer = 
			this.targetPart.getAdapter(GraphicalViewer.class);

		if (viewer == null)
		{
			return;
		}
		// The root is cast to DiagramPart, and each connection's model is cast to ConnectionGM.
		DiagramPart root = (DiagramPart) viewer.getContents();
		List<NodeEditPart> children = root.getAllConnections();
		ConnectionGM connectionGM;
		boolean visible;
		for (NodeEditPart part : children) 
		{
			connectionGM = (ConnectionGM) part.getModel();

			// The show id makes all labels visible; any other action id hides them.
			visible = action.getId().equals(SHOW_ALL_CONNECTION_LABELS);
			connectionGM.setAllLabelVisible(visible);
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged
	 */
	public void selectionChanged(final IAction action, final ISelection selection) 
	{
		// Check to see if this is read-only
		if (ProductHelper.isWorkspaceReadOnly(this)) 
		{
			// When the workspace is writable, the enablement is left as it is.
			action.setEnabled(false);
		}

	}
}
