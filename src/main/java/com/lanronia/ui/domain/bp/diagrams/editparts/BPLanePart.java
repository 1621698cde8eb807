/*
 * Edit part for a lane that sits inside a pool or inside another lane. It builds a BPLaneFigure
 * whose orientation comes from the parent swimlane model, and it swaps its layout and resize
 * policies depending on whether it holds nested lanes. getModelChildren matches the lane view
 * models against the IBPLane that this part adapts to: it reuses the matching views, creates the
 * missing ones and orders them as the adapted lane lists them. Name editing uses a single-line
 * Label editor when horizontal and a wrapping TextFlow editor otherwise, and getCommand may pass
 * MessageFlow creation requests to the parent edit part.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.CreateGlobalCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.BorderResizableEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneComponentEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneHighlightEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneResizeEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.PoolResizeEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.containment.LaneContainerEP;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.layout.LaneLayoutEP;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.layout.SwimlaneLayoutEP;
import com.lanronia.ui.domain.bp.diagrams.figures.BPLaneFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSwimlaneGM;
import com.lanronia.ui.infrastructure.gef.commands.AddCommand;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DockableEditPolicy;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.HollowNodeEP;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.requests.ETCreateConnectionRequest;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionCreationTool;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeDragTracker;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.LabelCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.LabelEditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class BPLanePart extends BPSwimlanePart implements INonStackableEditPart {
	public static final int MINIMUM_LANE_HEIGHT = 25;

	/**
	 * Created lazily, together with labelEditManager, by getEditManager; orientation decides which
	 * of the two is returned.
	 */
	private TextFlowEditManager textEditManager;
	private LabelEditManager labelEditManager;

	/**
	 * Cached result of getParentPool, set on its first call and not reset by this class.
	 */
	private BPSwimlanePart parentPool;

	protected EditPolicy getContainerRoleEditPolicy() {
		return new LaneContainerEP();
	}

	protected EditPolicy getGraphicalNodeRoleEditPolicy() {
		return new HollowNodeEP();
	}

	protected EditPolicy getLayoutRoleEditPolicy() {
		// The cast requires the content pane to be laid out by an XYLayout; LaneLayoutEP works
		// over that layout.
		return new LaneLayoutEP((XYLayout) getContentPane().getLayoutManager());

	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("ComponentEditPolicy", new LaneComponentEditPolicy());
		// The resize policy is picked from the children present at this moment; updateEditPolicy
		// and resetEditPolicy pick it again later.
		installEditPolicy("PrimaryDrag Policy", getResizeEditPolicy());

		installEditPolicy("Selection Feedback", new LaneHighlightEditPolicy());
		installEditPolicy(DockableEditPolicy.DOCKABLE_POLICY, new DockableEditPolicy());

		// A nested lane means its parent lane now contains lanes, so the parent switches to
		// swimlane layout and the pool-style resize policy.
		if (isNested()) {
			((BPLanePart) getParent()).updateEditPolicy();
		}
	}

	public EditPolicy getResizeEditPolicy() {
		// a pool has nested lanes
		if (containsNestedLanes()) {
			PoolResizeEditPolicy editPolicy = new PoolResizeEditPolicy();
			editPolicy.setBorderWidth(2);
			return editPolicy;
		} else { // a lane contain nodes...
			BorderResizableEditPolicy editPolicy = new LaneResizeEditPolicy();
			editPolicy.setBorderWidth(2);
			editPolicy.setDragAllowed(true);
			return editPolicy;
		}

	}

	public void updateEditPolicy() {
		// Same policy keys as createEditPolicies, so these installs replace the existing layout
		// and primary-drag policies.
		installEditPolicy("LayoutEditPolicy", new SwimlaneLayoutEP());
		installEditPolicy("PrimaryDrag Policy", getResizeEditPolicy());
	}

	public void resetEditPolicy() {
		// Reverses updateEditPolicy by restoring LaneLayoutEP over the content pane's XYLayout;
		// refreshEditPolicy calls it when the model reports no visible child lanes.
		XYLayout xylayout = (XYLayout) getContentPane().getLayoutManager();
		EditPolicy laneLayoutEP = new LaneLayoutEP(xylayout);
		installEditPolicy("LayoutEditPolicy", laneLayoutEP);
		installEditPolicy("PrimaryDrag Policy", getResizeEditPolicy());
	}

	public NodePart getRequiredParent() {
		// Returns the enclosing pool, not the direct parent, which may be another lane.
		return getParentPool();
	}

	public boolean isNested() {
		return getParent() instanceof BPLanePart;
	}

	public boolean containsNestedLanes() {
		// True as soon as any child edit part is a lane; an empty child list gives false.
		List laneChildren = getChildren();
		for (Object object : laneChildren) {
			if (object instanceof BPLanePart) {
				return true;
			}
		}
		return false;
	}

	public boolean isNameVisible() {
		return getDefaultLabel().isVisible();
	}

	@Override
	public void setNameVisible(boolean isVisible) {
		// Updates the figure and sets the model's override flag before the superclass handles the
		// change.
		getLaneFigure().setLabelVisible(isVisible);
		getLaneGM().setOverrideLaneVisibilityRule(true);
		super.setNameVisible(isVisible);
	}

	public BPSwimlanePart getSwimlanePart() {
		// Assumes the parent is a swimlane part, either a pool or another lane.
		return (BPSwimlanePart) getParent();
	}

	@Override
	public boolean isHorizontal() {
		// Orientation is read from the parent, so nested lanes take it from the chain of parents
		// up to the pool.
		return getSwimlanePart().isHorizontal();
	}

	public IFigure getContentPane() {
		// Child figures go into the lane figure's container figure, not into the lane figure
		// itself.
		return getLaneFigure().getContainerFigure();
	}

	public BPLaneFigure getLaneFigure() {
		return (BPLaneFigure) getFigure();
	}

	public IFigure getDefaultLabel() {
		BPLaneFigure laneFigure = getLaneFigure();

		if (isHorizontal()) {
			return laneFigure.getLabel();
		}

		return laneFigure.getTextFlow();
	}

	public boolean isLabelEditable() {
		return getDefaultLabel().isVisible();
	}

	public EditManager getEditManager() {
		// Both managers are created on the first call; only the style changes on later calls, e.g.
		// left justification becomes SWT.LEFT | SWT.SINGLE when horizontal.
		if (labelEditManager == null && textEditManager == null) {
			textEditManager = new TextFlowEditManager(this, TextCellEditor.class, null);
			labelEditManager = new LabelEditManager(this, TextCellEditor.class, null);
		}
		int justification = getGEFModel().getSWTJustification();

		if (isHorizontal()) {
			labelEditManager.setStyle(justification | SWT.SINGLE);
			return labelEditManager;
		}

		textEditManager.setStyle(justification | SWT.MULTI | SWT.WRAP);
		return textEditManager;
	}

	@Override
	public void refreshFormat() {
		super.refreshFormat();
		// The font colour goes only to the label that matches the current orientation.
		if (isHorizontal()) {
			Figure label = getLaneFigure().getLabel();
			label.setForegroundColor(getLaneGM().getFontColor());
		} else {
			TextFlow textFlow = getLaneFigure().getTextFlow();
			textFlow.setForegroundColor(getLaneGM().getFontColor());
		}
	}

	/**
	 * No-op for lanes; refreshVisuals asks the enclosing pool to refresh its lanes instead.
	 */
	@Override
	public void refreshLanes() {

	}

	@Override
	public List<BPLanePart> getLanes() {
		List<BPLanePart> lanes = new ArrayList<BPLanePart>();
		// Only direct child lanes, in child order; getVisibleLanes returns this same list without
		// checking visibility.
		for (Object child : getChildren()) {
			if (child instanceof BPLanePart) {
				lanes.add((BPLanePart) child);
			}
		}
		return lanes;
	}

	@Override
	public List<BPLanePart> getVisibleLanes() {
		return getLanes();
	}

	public boolean allowNameChange() {
		// Only a lane with no child lanes allows a name change.
		if (getLanes().size() == 0)
			return true;
		return false;
	}

	public List<NodePart> getNodeChildren() {
		List<NodePart> nodeChildren = new ArrayList<NodePart>();
		for (Object child : getChildren()) {
			if (isNode(child)) {
				nodeChildren.add((NodePart) child);
			}
		}
		return nodeChildren;
	}

	public BPPoolPart getParentPool() {
		// Walks up the swimlane parents to the first BPPoolPart; this requires a pool among the
		// ancestors, and every step between must be a BPSwimlanePart.
		if (parentPool != null)
			return (BPPoolPart) parentPool;
		parentPool = (BPSwimlanePart) getParent();
		while (!(parentPool instanceof BPPoolPart)) {
			parentPool = (BPSwimlanePart) parentPool.getParent();
		}
		return (BPPoolPart) parentPool;
	}

	public void editDefaultLabel() {
		// No-op when the name label is hidden.
		if (!isLabelEditable()) {
			return;
		}
		launchCellEditor(getEditManager(), getEditorLocator());
	}

	public void reparentExistingChildren(BPLanePart newLane, List<NodePart> existingChildren) {
		// For n children the compound holds 1 + 2n commands: the namespace change first, then an
		// orphan from this lane and an add to newLane for each child, all executed as one command.
		CompoundCommand reparentCommand = new CompoundCommand("Reparent Children");
		reparentCommand.add(new ChangeNamespaceCommand(newLane, existingChildren));

		for (NodePart child : existingChildren) {
			reparentCommand.add(new OrphanChildCommand(this, child));
			reparentCommand.add(new AddCommand(this, newLane, child));
		}
		ETCommandManager.getInstance().execute(reparentCommand);
	}

	@Override
	public Command getCommand(Request request) {
		// Delegation retargets both the active connection tool and the request to the parent
		// before asking the parent for the command; the cast holds because delegateRequestToParent
		// accepts only ETCreateConnectionRequest.
		if (delegateRequestToParent(request)) {
			Tool tool = getLaneGM().getDiagramGM().getDiagramEditor().getEditDomain().getActiveTool();

			if (tool instanceof ETConnectionCreationTool) {
				((ETConnectionCreationTool) tool).setETTargetEditPart(getParent());
			}
			((ETCreateConnectionRequest) request).setTargetEditPart(getParent());
			return getParent().getCommand(request);
		}
		return super.getCommand(request);
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		// Orientation comes from the parent swimlane model, while visibility comes from this
		// lane's own model.
		BPSwimlaneGM swimlaneGM = (BPSwimlaneGM) getParent().getModel();
		BPLaneGM laneGM = getLaneGM();

		BPLaneFigure laneFigure = new BPLaneFigure(swimlaneGM.isHorizontal(), laneGM.isVisible());
		laneFigure.setShowGridLines(isShowGrid());
		// The lane model listens to figure moves and resizes.
		laneFigure.addFigureListener(laneGM);
		return laneFigure;
	}

	private boolean isShowGrid() {
		// Grid lines are drawn inside the lane only when the diagram shows the grid and grid
		// objects are transparent.
		boolean isGridObjectsEnable = false;
		DiagramGM diagramGM = getDiagramPart().getModel();

		if (diagramGM.isShowGrid()) {
			if (diagramGM.isGridObjectsTransparent()) {
				isGridObjectsEnable = true;
			}
		}
		return isGridObjectsEnable;
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		BPLaneGM laneGM = getLaneGM();
		BPLaneFigure laneFigure = getLaneFigure();
		laneFigure.setVisible(laneGM.isVisible());
		// Policies are refreshed before the pool relays out its lanes, and contained children are
		// refreshed last.
		refreshEditPolicy();

		BPPoolPart poolPart = getParentPool();
		poolPart.refreshLanes();

		refreshContainedChildren();
	}

	private void refreshContainedChildren() {
		// Any child lane forces the label visible in both model and figure; every other child must
		// be a BasePart, and its model takes this lane's visibility.
		List laneChildren = getChildren();
		for (Object object : laneChildren) {
			if (object instanceof BPLanePart) {
				getLaneGM().setLabelVisible(true);
				getLaneFigure().setLabelVisible(true);
			} else {
				BasePart part = (BasePart) object;
				BaseGM gm = (BaseGM) part.getModel();
				gm.setVisible(getLaneGM().isVisible());
			}
		}

		getSwimlanePart().refreshAllConnectors();
	}

	protected BPLaneGM getLaneGM() {
		return (BPLaneGM) getModel();
	}

	@Override
	protected List getModelChildren() {
		BPLaneGM thisLaneGM = getLaneGM();
		List<NodeGM> allChildrenGMs = thisLaneGM.getChildren();
		List<BPLaneGM> childLaneGMs = getLaneGMChildren();
		// A null adapter means there is no lane element to match views against.
		IBPLane parentLane = (IBPLane) getAdapter(IBPLane.class);

		if (parentLane == null) {
			// no lane element to adapt to: just return the children as they are
			return allChildrenGMs;
		} else {
			List<IBPLane> lanes = parentLane.getLanes();

			Object[] originalLaneGMs = childLaneGMs.toArray();
			int numberOfLanesInMetadata = lanes.size();
			int numberOfLaneGMs = originalLaneGMs.length;

			// With red borders shown for invalid views and the diagram not open, surplus lane
			// views are kept so they can be displayed as invalid.
			if (showRedBorderForInvalidGMs() && !isDiagramOpen() && numberOfLanesInMetadata < numberOfLaneGMs) {
				return allChildrenGMs;
			}

			// Lane views are removed so they can be appended after the non-lane children in the
			// adapted lane's order.
			allChildrenGMs.removeAll(childLaneGMs);
			// When the metamodel has fewer lanes than there are lane views, empty the
			// list of lane views and rebuild it in metamodel order during the iteration.
			if (numberOfLanesInMetadata < numberOfLaneGMs) {
				childLaneGMs.clear();
			}

			// Example: with lanes A, B, C and views [vB, vA], A moves vA to the end, B moves vB
			// after it, and C gets a new view, giving [vA, vB, vC]; with lanes A, B and views [vB,
			// vA, vC], the list is cleared first and vC is dropped.
			for (IBPLane lane : lanes) {

				BPLaneGM laneGM = findOriginalLaneGM(lane, originalLaneGMs);
				if (laneGM == null) {

					laneGM = createLaneGM(lane);
				} else {
					// Removing before adding moves a reused view to the end, so the final order
					// follows the lanes list.
					childLaneGMs.remove(laneGM);
				}
				childLaneGMs.add(laneGM);
				allChildrenGMs.add(laneGM);
			}
			return allChildrenGMs;
		}
	}

	/**
	 * Checks if the edit part is a node.
	 */
	private boolean isNode(Object child) {
		if (!(child instanceof BPLanePart) && child instanceof NodePart)
			return true;
		return false;
	}

	/**
	 * Returns the editor locator.
	 */
	private CellEditorLocator getEditorLocator() {
		// Horizontal lanes position the editor over the Label; vertical lanes position it over the
		// TextFlow inside its FlowPage.
		Object locator;
		if (isHorizontal()) {
			BPLaneFigure laneFigure = getLaneFigure();
			Label label = (Label) getDefaultLabel();
			locator = new LabelCellEditorLocator(label, laneFigure);
		} else {
			BPLaneFigure laneFigure = getLaneFigure();
			FlowPage flowPage = laneFigure.getTextFlowPage();
			TextFlow textFlow = laneFigure.getTextFlow();
			locator = new NodeCellEditorLocator(flowPage, textFlow, true);
		}
		return (CellEditorLocator) locator;
	}

	private void refreshEditPolicy() {
		BPLaneGM laneGM = getLaneGM();
		// Zero visible child lanes in the model means the lane holds nodes again, so the plain
		// lane policies are restored.
		if (laneGM.getVisibleLaneCount() == 0)
			resetEditPolicy();
	}

	private List<BPLaneGM> getLaneGMChildren() {
		List<NodeGM> childrenGM = getLaneGM().getChildren();
		List<BPLaneGM> laneGMs = new ArrayList<BPLaneGM>();
		for (NodeGM nodeGM : childrenGM) {
			if (nodeGM instanceof BPLaneGM) {
				BPLaneGM laneGM = (BPLaneGM) nodeGM;
				laneGMs.add(laneGM);
			}
		}
		return laneGMs;
	}

	private BPLaneGM createLaneGM(IBPLane lane) {
		BPLaneGM parentLaneGM = getLaneGM();
		// The new view is bound to the lane element, with this lane's model as parent and this
		// lane's orientation.
		BPLaneGM laneGM = new BPLaneGM();
		laneGM.setElement(lane);
		laneGM.setParent(parentLaneGM);
		laneGM.setHorizontal(isHorizontal());
		return laneGM;
	}

	private BPLaneGM findOriginalLaneGM(IBPLane lane, Object[] originalLaneGMs) {
		// Views are matched by the equality of their IBPLane adapters; entries that are not
		// adaptable are skipped, the first match wins, and null means no match.
		BPLaneGM laneGM = null;
		for (Object object : originalLaneGMs) {
			if (object instanceof IAdaptable) {
				IBPLane testLane = ((IAdaptable) object).getAdapter(IBPLane.class);
				if (lane.equals(testLane)) {
					laneGM = (BPLaneGM) object;
					break;
				}
			}
		}
		return laneGM;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String prop = evt.getPropertyName();
		// A metamodel refresh saves the connection line points of this lane; the grid properties
		// recompute whether grid lines are drawn.
		if ("RefreshMetamodel".equals(prop)) {
			SaveLinePointsUtility saveUtil = new SaveLinePointsUtility(this);
			saveUtil.saveLinePoints();
		} else if (prop.equals("showGrid") || prop.equals("gridObjectsTransparent")) {
			getLaneFigure().setShowGridLines(isShowGrid());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart#visibilityAffectsSiblings
	 * ()
	 */
	public boolean visibilityAffectsSiblings() {
		return true;
	}

	/**
	 * @see INonStackableEditPart#getCreateCommand(com.lanronia.ui.infrastructure.gef.model.NodeGM)
	 */
	public CreateCommand getCreateCommand(NodeGM nodeGM) {
		// The type of the model picks the create command, with BPSubProcessGM tested before
		// BPGlobalGM; any other type gets a plain CreateCommand.
		if (nodeGM instanceof BPSubProcessGM) {
			return new CreateSubProcessCommand(this);
		} else if (nodeGM instanceof BPGlobalGM) {
			return new CreateGlobalCommand(this);
		}
		return new CreateCommand(this);
	}

	/**
	 * @see org.eclipse.gef.EditPart#getDragTracker(org.eclipse.gef.Request)
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		if (request instanceof SelectionRequest) {
			SelectionRequest sr = (SelectionRequest) request;
			// An Alt-drag starts a marquee selection instead of the default tracker.
			if (sr.isAltKeyPressed()) {
				return new ETMarqueeDragTracker();
			}
		}
		return super.getDragTracker(request);
	}

	/**
	 * 
	 * @param request
	 * @return true if we need to delegate the {@link ETCreateConnectionRequest} to
	 *         the parent pool
	 */
	private boolean delegateRequestToParent(Request request) {
		if (!(request instanceof ETCreateConnectionRequest)) {
			return false;
		}
		ETCreateConnectionRequest createConnectionRequest = (ETCreateConnectionRequest) request;
		// we support message flow to be routed to parent... but no other type
		Object connectionType = createConnectionRequest.getNewObjectType();
		if (!connectionType.equals("MessageFlow")) {
			return false;
		}

		Point cursorLocation = createConnectionRequest.getLocation().getCopy();

		// The label test uses the untransposed cursor, because the label bounds are absolute and
		// untransposed.
		if (isNameVisible() && isNameLabelLocation(cursorLocation)) {
			// the cursor is over the lane name label
			return false;
		}

		Transposer transposer = new Transposer();
		// For vertical lanes the transposer swaps x and y, so the y tests below always measure
		// across the lanes.
		transposer.setEnabled(isVertical());
		cursorLocation = transposer.t(createConnectionRequest.getLocation().getCopy());

		Rectangle laneBounds = getLaneGM().getBounds().getCopy();
		getLaneFigure().translateToAbsolute(laneBounds);

		Rectangle absoluteLaneBounds = transposer.t(new Rectangle(laneBounds));

		Point laneCenter = absoluteLaneBounds.getCenter();

		Rectangle poolBounds = getParentPool().getPoolGM().getBounds().getCopy();
		getParentPool().getFigure().translateToAbsolute(poolBounds);

		Rectangle absolutePoolBounds = transposer.t(new Rectangle(poolBounds));

		// Example: a pool spanning y 100 to 400 and a lane spanning 102 to 200 make a top lane
		// with centre 151; a cursor at y 130 lies below 141, so the request is delegated.
		boolean isTopLane = absoluteLaneBounds.getTop().y < absolutePoolBounds.getTop().y + 5;
		boolean isBottomLane = absoluteLaneBounds.getBottom().y > absolutePoolBounds.getBottom().y - 5;

		if (isTopLane && isBottomLane) {
			// the lane spans the whole pool: delegate unless the cursor is near the lane center
			if (cursorLocation.y >= laneCenter.y - 20 && cursorLocation.y <= laneCenter.y + 20) {
				return false;
			}
			return true;
		} else if (isTopLane) {
			if (cursorLocation.y < laneCenter.y - 10) {
				return true;
			}
			return false;
		} else if (isBottomLane) {
			if (cursorLocation.y > laneCenter.y + 10) {
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean isNameLabelLocation(Point cursorLocation) {
		// The header bounds are grown by 1 on every side and made absolute before the hit test.
		Rectangle laneHeaderBounds = null;
		if (isVertical()) {
			FlowPage flowpage = getLaneFigure().getTextFlowPage();
			laneHeaderBounds = flowpage.getBounds().getCopy().expand(1, 1);
			flowpage.translateToAbsolute(laneHeaderBounds);
		} else {
			Figure label = getLaneFigure().getLabel();
			laneHeaderBounds = label.getBounds().getCopy().expand(1, 1);
			label.translateToAbsolute(laneHeaderBounds);
		}
		return laneHeaderBounds.contains(cursorLocation);
	}

	/**
	 * 
	 * @return We return null if there is not NameLabel (name is not visible)
	 */
	public Rectangle getNameLabelAbsoluteBounds() {
		// Same computation as isNameLabelLocation, but the result is returned instead of
		// hit-tested.
		Rectangle laneHeaderBounds = null;
		if (isNameVisible()) {
			if (isVertical()) {
				FlowPage flowpage = getLaneFigure().getTextFlowPage();
				laneHeaderBounds = flowpage.getBounds().getCopy().expand(1, 1);
				flowpage.translateToAbsolute(laneHeaderBounds);
			} else {
				Figure label = getLaneFigure().getLabel();
				laneHeaderBounds = label.getBounds().getCopy().expand(1, 1);
				label.translateToAbsolute(laneHeaderBounds);
			}
		}
		return laneHeaderBounds;
	}

}
