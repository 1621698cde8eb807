package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.InsertLaneLocation;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.FindInModelViewAction;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.RenameTreeElementAction;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate to perform following activities:
 * 1. Calculate if the lane insert action should be enabled in the context menu
 * 2. Modify the context menu names to display (Above/Below) or (Right/Left) based on the 
 *    orientation of lane
 */
public class InsertLaneDelegate extends SelectionAction implements
		IObjectActionDelegate  {

	private ModelView view;

	private Object treeSelection;

	protected IBPLane lane;

	protected IBPSwimlane parentSwimlane;

	protected InsertLaneLocation insertLocation = InsertLaneLocation.None;

	/**
	 * Constructor for InsertLaneDelegate.
	 */
	public InsertLaneDelegate() {
		// No-argument form for use as an object contribution, with no workbench part.
		super(null);
	}
	
	/**
	 * Creates an insert lane action that optionally contains a text and tool
	 * tip text and nullable icons
	 * 
	 * @param part
	 * @param sTxt
	 * @param sTooltip
	 * @param insertLocnIn
	 */
	public InsertLaneDelegate(IWorkbenchPart part, String sTxt,
			String sTooltip, InsertLaneLocation insertLocnIn) {
		super(part);

		setText(sTxt);
		setToolTipText(sTooltip);

		// the ID changes; therefore, multiple InsertLaneDelegate instances
		// need to
		// exist
		setId(insertLocnIn.toString());

		// The id and insertLocation come from the same value, and calculateEnabled parses the id
		// back, so it must be an InsertLaneLocation constant name.
		insertLocation = insertLocnIn;
	}

	/** {@inheritDoc} */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// This assumes the delegate is only contributed to the ModelView; any other part makes the
		// cast fail.
		view = (ModelView) targetPart;
	}

	/**
	 * Determines whether this action is enabled or not based on command
	 * precondition
	 * 
	 * @return true if action is enabled; false otherwise
	 */
	@Override
	protected boolean calculateEnabled() {
		// disable the full action in read only mode
		if (ProductHelper.isWorkspaceReadOnly(this)){
			return false; 
		}

		boolean bEnabled = false;

		// valueOf throws if the id is not an InsertLaneLocation name.
		InsertLaneLocation location = InsertLaneLocation.valueOf(getId());

		switch (location) {
		// None means inserting directly into a pool: a parent is needed and no lane may be
		// selected. Above and Below need a selected lane; every other location is disabled.
		case None:
			if (parentSwimlane != null && lane == null) {
				bEnabled = true;
			}
			break;
		case Above:
			if (lane != null) {
				bEnabled = true;
			}
			break;
		case Below:
			if (lane != null) {
				bEnabled = true;
			}
			break;
		default:
			break;
		}
		return bEnabled;
	}

	/**
	 * this method handles the if run() is called directly without passing
	 * parameters
	 */ 
	public void run() {
		run(null);
	}

	/** {@inheritDoc} */
	public void run(IAction action) {

		// Nothing is inserted without a selection and a target swimlane.
		if (treeSelection == null || parentSwimlane == null) {
			return;
		}

		// since we have only delegate we have one action that will insert lanes
		// in different
		// locations, we have to base our insert location information on the
		// action we have
		
		insertLocation = isPool((IAdaptable) treeSelection) ? InsertLaneLocation.None
				: InsertLaneLocation.valueOf(action.getId());
		
		// The command is executed through the command manager so the insert can be undone.
		CreateLaneCommand command = new CreateLaneCommand (
				parentSwimlane, lane, insertLocation);
		ETCommandManager.getInstance().execute(command);
		//select & rename the created lane
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		//save findPresentationElementsValue for later reuse
		boolean findPresentationElements = store.getBoolean("findPresentationElements");
		// The user's findPresentationElements value is read first, and the finally block puts it
		// back even if find or rename throws.
		try {
			//turn off findPresentationElements
			store.setValue("findPresentationElements",false);
			(new FindInModelViewAction(new StructuredSelection(command.getCreatedElement()).toArray())).run(null);
			(new RenameTreeElementAction(view)).run();
		} finally {
			store.setValue("findPresentationElements",findPresentationElements);
		}
	}

	/** {@inheritDoc} */
	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared so that run() does nothing when the new selection is not structured.
		treeSelection = null;
		
		// disable the action by default
		if (ProductHelper.isWorkspaceReadOnly(this)){
			action.setEnabled(false);
			return;
		}
		
		if (!(selection instanceof IStructuredSelection))
			return;

		treeSelection = ((IStructuredSelection) selection).getFirstElement();

		if (treeSelection != null) {
			setElementType(treeSelection, action);
		}
	}

	/**
	 * When the current horizontal / vertical mode for a set of lanes changes
	 * the two actions that can be performed at the lane level need to
	 * continually update their names. <BR>
	 * For beneath lane and above lane actions:<BR>
	 * Vertical mode: above = left, below = right<BR>
	 * Horizontal mode: above = above, below = below<BR>
	 * 
	 * @param action
	 */
	private void updateContextMenu(IAction action) {

		// isHorizontal() reads parentSwimlane, so this must run only after setLane has set it.
		if (action != null) {
			boolean bHorizontal = isHorizontal();

	
			// enable based on whether the element is a lane or not
			InsertLaneLocation insertLaneLocation = InsertLaneLocation.valueOf(action.getId());
			switch (insertLaneLocation) {
			case Above:
				if (bHorizontal) {
					action.setText("&Above");
				}
				else {
					action.setText("&Left");
				}
				break;
			case Below:
				if (bHorizontal) {
					action.setText("&Below");
				}
				else {
					action.setText("&Right");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The first selected element must be IAdaptable, or this cast fails.
	 */
	private void setElementType(Object selectedObject, IAction action) {
		IAdaptable treeNode = (IAdaptable) selectedObject;

		// The pool check comes first, so a node that adapts to both a pool and a lane is handled
		// as a pool.
		if (isPool(treeNode)) {
			setPool(treeNode);
		}
		else if (isLane(treeNode)) {
			setLane(treeNode);

			// Relabel only after setLane, because the horizontal/vertical test uses the parent it
			// just assigned.
			updateContextMenu(action);
		}
	}

	private boolean isPool(IAdaptable treeNode) {
		if (treeNode.getAdapter(IBPPool.class) != null) {
			return true;
		}
		return false;
	}

	private boolean isLane(IAdaptable treeNode) {
		if (treeNode.getAdapter(IBPLane.class) != null) {
			return true;
		}
		return false;
	}

	private void setPool(IAdaptable treeNode) {
		lane = null;
		parentSwimlane = treeNode.getAdapter(IBPPool.class);
	}

	private void setLane(IAdaptable treeNode) {
		lane = treeNode.getAdapter(IBPLane.class);
		// For Within, the selected lane becomes the parent. Otherwise the new lane is a sibling
		// under the lane's own parent.
		if (insertLocation == InsertLaneLocation.Within) {
			parentSwimlane = lane;
		}
		else {
			parentSwimlane = lane.getParentSwimlane();
		}
	}

	private boolean isHorizontal() {
		return parentSwimlane.isHorizontal();
	}

}
