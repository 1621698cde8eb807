package com.lanronia.ui.domain.bp.diagrams.editpolicies.layout;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.PoolResizeEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.containment.LaneContainerEP;
import com.lanronia.ui.domain.bp.diagrams.figures.BPLaneFigure;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout edit policy for the Choreography Diagram
 */
public class ChoreographyLayoutEP extends ConstrainedLayoutEditPolicy {

	/**
	 * Constraint and move commands built here are told not to update connections.
	 */
	private static final boolean UPDATE_CONNECTIONS = false;
	
	/**
	 * Used as both width and height hints when asking the label for its minimum size.
	 */
	private static final int MINIMUM_LANE_HEIGHT = 25;
	
	/**
	 * Maps docked dockable parts and label parts to null, so they are kept out of the moved set;
	 * other parts are passed through.
	 */
	class PrimaryEditPartTypeConverter implements ETArrayList.TypeConverter<EditPart, EditPart> {
		
		/**
		 * Will convert docked IDockableGMs to Null and LabelParts to Null
		 */
		public EditPart convert(EditPart ep) {
			if (ep.getModel() instanceof IDockableGM) {
				if (((IDockableGM)ep.getModel()).isDocked()) {
					return null;
				}
			}
			if (ep instanceof LabelPart) {
				return null;
			}
			return ep;
		}
	}
	
	private LaneContainerEP laneEP;

	/**
	 * Constructor.
	 */
	public ChoreographyLayoutEP() {
		super();
		// A standalone container policy; getCreateCommand re-hosts it on each call before using
		// it.
		laneEP = new LaneContainerEP();
	}
	
	/**
	 * Creates the Command that will change the given child's constraint.
	 * @param child - the child to change its constraint
	 * @param constraint - the constraint object to apply to the child
	 * @return a Command that will change a child's constraint
	 */
	public Command createChangeConstraintCommand(EditPart child, Object constraint) {
		SetConstraintCommand constraintCmd = new SetConstraintCommand(getHost(), (NodePart)child, (Rectangle)constraint);
		constraintCmd.setUpdateConnections(UPDATE_CONNECTIONS);
		return constraintCmd;
	}
	
	/**
	 * Creates the Command that will change the given child's constraint.
	 * @param child - the child to change its constraint
	 * @param constraint - the constraint object to apply to the child
	 * @return a Command that will change a child's constraint
	 */	
	public Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
		CompoundCommand command = new CompoundCommand("Resize Lane"); //$NON-NLS-1$
		
		int resizeDirection = request.getResizeDirection();
		Dimension sizeDelta = request.getSizeDelta();
		
		BPLanePart currentLane = (BPLanePart) child;
		BPLaneFigure laneFigure = currentLane.getLaneFigure();
		Rectangle newBounds = (Rectangle) constraint;
		// Growth on either axis counts as expanding. Then the label and child-enclosure checks are
		// skipped, even if the other axis shrinks.
		boolean isExpanding = (sizeDelta.width > 0) || (sizeDelta.height > 0);
		boolean resizePool = BPPlugin.getDefault().getPreferenceStore().getBoolean("AdjustPoolSizeWhenReSizingLanes"); //$NON-NLS-1$
		
		// Without a pool resize command the lane is not resized
		Command resizePoolCommand = getResizePoolCommand(request, resizeDirection, currentLane, newBounds);
		// The checks run in order: pool command, label size, nested-lane rule, child enclosure.
		// Any failure returns null and refuses the resize.
		if (resizePoolCommand == null) {
			return null;
		}
		
		if (isSizedSmallerThanLabel(isExpanding, laneFigure, newBounds)) {
			return null;
		}
		
		if (!resizePool) {
			// With the pool-adjust preference off, a nested lane may only be stretched along its
			// own axis.
			if (isResizingNestedLane(currentLane, resizeDirection)) {
				return null;
			}
		}
		
		// Must enclose all children inside the lane, so that nothing is cropped during the resizing (only applied when shrinking)
		List<EditPart> allChildren = currentLane.getChildren();
		Point translatePoint = laneFigure.getLocation().getCopy();
		// Example: a child at (10,5) in a lane at (200,50) is checked at (210,55) against the new
		// bounds.
		Rectangle minimumRect = isExpanding ? null :  getUnionedChildren(translatePoint, allChildren);
		if ( ((minimumRect)!=null) && !newBounds.contains(minimumRect)) {
			return null;
		}
		
		// This moves (if any) and resizes the lane, and adjusts the pool size that matches the selected lanes size
		command.add(createChangeConstraintCommand(currentLane, newBounds));
		command.add(createMoveChildrenCommand(currentLane, request));
		command.add(resizePoolCommand);
		
		return command;
	}

	/**
	 * Retrieves the smallest rectangle that can fit all children of the lane except nested lanes.
	 * 
	 * @param translatePoint
	 *            The top/left corner location of the lane.
	 * @param children
	 *            The lane's children list.
	 * @return The lane's minimum bounds, or null if there are no such children.
	 */
	public Rectangle getUnionedChildren(Point translatePoint, List<EditPart> children) {
		Rectangle rect = null;
		for (EditPart child : children) {
			// Nested lanes are skipped; only the lane's own content limits how far it can shrink.
			if (child instanceof BPLanePart) {
				continue;
			}
			IFigure figure = ((GraphicalEditPart) child).getFigure();
			Rectangle bounds = figure.getBounds().getCopy();

			// Child bounds are shifted by the lane's location so they are in the same space as
			// newBounds.
			Rectangle rectFigure = bounds.translate(translatePoint);
			rect = (rect == null) ? rectFigure : rect.union(rectFigure);
		}
		return rect;
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	protected Command createAddCommand(EditPart child, Object constraint) {
		return null;
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#decorateChild(org.eclipse.gef.EditPart)
	 */
	protected void decorateChild(EditPart child) {
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#getConstraintFor(org.eclipse.draw2d.geometry.Point)
	 */
	protected Object getConstraintFor(Point point) {
		return null;
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#getConstraintFor(org.eclipse.draw2d.geometry.Rectangle)
	 */
	protected Object getConstraintFor(Rectangle rect) {
		return new Rectangle(rect);
	}
	
	/**
	 * Returns the lane creation command for the host. Pools get no command.
	 * 
	 * @param request
	 *            the create request
	 * @return the command to perform the create
	 */
	protected Command getCreateCommand(CreateRequest request) {
		// Pools get no create command from this policy.
		if (getHost() instanceof BPPoolPart) {
			return null;
		}

		laneEP.setHost(getHost());	
		return laneEP.getCreateLaneCommand(request);
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getDeleteDependantCommand(org.eclipse.gef.Request)
	 */
	protected Command getDeleteDependantCommand(Request request) {
		return null;
	}

	/**
	 * Retrieves the command that will resize the pool. The pool will be resized to fit the lane after being resized.
	 * 
	 * @param request
	 *            The change bounds request containing the information of the lane resizing.
	 * @param resizeDirection
	 *            The resize direction.
	 * @param currentLane
	 *            The lane to be resized.
	 * @param newBounds
	 *            New bounds of the lane.
	 * @return A pool resizing command, or an ETGEFCommand on the currentLane when the pool is left unchanged
	 */
	protected Command getResizePoolCommand(ChangeBoundsRequest request, int resizeDirection, BPLanePart currentLane,
			Rectangle newBounds) {
		BPPoolPart parentPool = currentLane.getParentPool();
		PoolResizeEditPolicy poolResizePolicy = new PoolResizeEditPolicy();
		poolResizePolicy.setHost(parentPool);
		
		// Stretching across the lanes, east or west in a horizontal pool or north or south in a
		// vertical one, always resizes the pool.
		boolean stretchEastWestMinorAxis = parentPool.isHorizontal() && ((resizeDirection & (PositionConstants.EAST | PositionConstants.WEST)) != 0);
		boolean stretchNorthSouthMinorAxis = parentPool.isVertical() && ((resizeDirection & (PositionConstants.NORTH | PositionConstants.SOUTH)) != 0);
		if (stretchEastWestMinorAxis || stretchNorthSouthMinorAxis) {
			return poolResizePolicy.getResizeCommand(request);
		}
		else {
			boolean resizePoolPreference = BPPlugin.getDefault().getPreferenceStore()
					.getBoolean("AdjustPoolSizeWhenReSizingLanes"); //$NON-NLS-1$

			// Along the lanes, the pool resizes only for the preference, or when the dragged edge
			// is the outermost lane's edge: last lane for east or south, first lane for north or
			// west.
			boolean stretchSouthEast = ((resizeDirection & (PositionConstants.EAST | PositionConstants.SOUTH)) != 0)
					&& getNextLane(currentLane) == null;
			boolean stretchNorthWest = ((resizeDirection & (PositionConstants.NORTH | PositionConstants.WEST)) != 0)
					&& getPreviousLane(currentLane) == null;

			if (resizePoolPreference || stretchSouthEast || stretchNorthWest) {
				poolResizePolicy.setScalePoolToNewLaneSize(true);
				return poolResizePolicy.getResizeCommand(request);
			}
		}
		// Returns a non-null command, so the caller goes on with the lane resize and leaves the
		// pool as it is.
		return new ETGEFCommand(currentLane);
	}
	
	/**
	 * Returns true when resizing a nested lane in such a way that does not
	 * effect the pool size.
	 * 
	 * @param lane
	 *            The lane being resized.
	 * @param resizeDirection
	 *            The resize direction.
	 * @return True if resizing a nested lane in such a way that does not effect the pool size.
	 */
	private boolean isResizingNestedLane(BPLanePart lane, int resizeDirection) {

		boolean isNestedLane = isNestedLane(lane);
		boolean isStretchingHorizontally = lane.isHorizontal()
				&& (resizeDirection == PositionConstants.WEST || resizeDirection == PositionConstants.EAST);
		boolean isStretchVertically = !lane.isHorizontal()
				&& (resizeDirection == PositionConstants.NORTH || resizeDirection == PositionConstants.SOUTH);
		// Only an exact single-edge stretch along the lane's axis is excluded; corner directions
		// count as resizing.
		boolean isResizing = !isStretchingHorizontally && !isStretchVertically;

		if (isNestedLane && isResizing) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if shrinking the size of the lane, and the new size is smaller than the label size
	 * @param isExpanding - true if lane is expanding
	 * @param laneFigure - the lane figure
	 * @param newBounds - the new bounds of the lane figure
	 * @return - true if resizing the lane is smaller than the label size
	 */
	private boolean isSizedSmallerThanLabel(boolean isExpanding, BPLaneFigure laneFigure, Rectangle newBounds) {
		IFigure label;
		Dimension minimumSize;
		boolean isSizedSmallerThanLabel;
		
		if (isExpanding) {
			return false;
		}
		
		label = laneFigure.getLabel(); 
		minimumSize = new Dimension();
		// Without a label the minimum is 0x0, so any size passes.
		if (label!=null) {
			minimumSize = label.getMinimumSize(MINIMUM_LANE_HEIGHT, MINIMUM_LANE_HEIGHT);
		}
		// Both width and height must be at least the label's minimum size.
		isSizedSmallerThanLabel = !newBounds.getSize().contains(minimumSize);
		return isSizedSmallerThanLabel;
	}

	
	/**
	 * Returns true if this lane is a nested lane.
	 * 
	 * @param lane
	 *            The lane to be checked for nesting.
	 * @return True if this lane is nested. Returns false if flat lane.
	 */
	private boolean isNestedLane(BPLanePart lane) {
		// Precondition: a lane's parent part is a BPSwimlanePart.
		BPSwimlanePart parent = (BPSwimlanePart) lane.getParent();
		return parent instanceof BPLanePart;
	}

	private BPLanePart getPreviousLane(BPLanePart currentLane) {
		// Neighbours are looked up in the host's visible lanes. A lane missing from the list gives
		// index -1, so this returns null.
		List<BPLanePart> lanes = ((BPSwimlanePart)getHost()).getVisibleLanes();
		int currentIndex = lanes.indexOf(currentLane);
		int previousLaneIndex = currentIndex - 1;
		if (previousLaneIndex < 0) {
			return null;
		}

		return lanes.get(previousLaneIndex);
	}

	private BPLanePart getNextLane(BPLanePart currentLane) {
		List<BPLanePart> lanes = ((BPSwimlanePart)getHost()).getVisibleLanes();
		int currentIndex = lanes.indexOf(currentLane);
		int nextLaneIndex = currentIndex + 1;
		if (nextLaneIndex >= lanes.size()) {
			return null;
		}

		return lanes.get(currentIndex + 1);
	}
	
	/**
	 * Creates the command that moves the lane children along when the lane is resized on its north or west side.
	 */
	private Command createMoveChildrenCommand(BPLanePart currentLane, ChangeBoundsRequest request) {
		List<EditPart> allChildren = new ArrayList<EditPart>();
		int resizeDirection = request.getResizeDirection();
		
		// Dragging the edge before the lane's contents makes the lane's own children move with it.
		// Dragging its side edge moves the children of every visible lane in the pool.
		boolean horizontalPoolNorthResize = currentLane.isHorizontal() && (resizeDirection == PositionConstants.NORTH);
		boolean vertPoolWestResize = currentLane.isVertical() && (resizeDirection == PositionConstants.WEST);
		boolean horizontalPoolWestResize = currentLane.isHorizontal() && (resizeDirection == PositionConstants.WEST);
		boolean vertPoolNorthResize = currentLane.isVertical() && (resizeDirection == PositionConstants.NORTH);		
		
		
		if (horizontalPoolNorthResize || vertPoolWestResize){
			allChildren.addAll( currentLane.getChildren() );
		}
		else if (horizontalPoolWestResize || vertPoolNorthResize) {
			List<BPLanePart> visibleLanes = currentLane.getParentPool().getVisibleLanes();
			for (BPLanePart lanePart : visibleLanes) {
				allChildren.addAll(lanePart.getChildren());
			}
		}
		
		if (allChildren.isEmpty()) {
			// For other directions nothing moves, and a command on the lane is returned in place
			// of the move.
			return new ETGEFCommand(currentLane);
		}
		else {	
			@SuppressWarnings("unchecked")
			ETArrayList<EditPart> primaryParts = new ETArrayList(allChildren, new PrimaryEditPartTypeConverter());
			MoveDeltaCommand move = MoveDeltaCommand.createFromRequest(currentLane, primaryParts, request);
			move.setUpdateConnections(UPDATE_CONNECTIONS);

			return move;
		}
	}
}
