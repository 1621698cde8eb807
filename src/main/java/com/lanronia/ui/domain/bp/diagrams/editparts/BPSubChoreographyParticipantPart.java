/*
 * Displays and edits one participant band inside a sub-choreography shape, building a
 * BPParticipantFigure from its BPSubChoreographyParticipantGM and keeping nested participant
 * models in step with the lanes reported by the adapted IBPLane. Refreshing its visuals also
 * refreshes the nearest BPSubChoreographyPart ancestor, which is looked up once and cached.
 * Visibility is pushed down onto the models of contained non-participant children. Label editing,
 * creation commands, drag tracking and message-flow connection requests are routed here. A
 * message-flow request aimed at the outer edge of a top or bottom participant is retargeted to the
 * parent edit part.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.CreateGlobalCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.BorderResizableEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneHighlightEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.figures.BPParticipantFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.infrastructure.gef.commands.AddCommand;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.NamedNodePart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DockableEditPolicy;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.requests.ETCreateConnectionRequest;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionCreationTool;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeDragTracker;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.LabelEditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class BPSubChoreographyParticipantPart extends NamedNodePart implements IResizablePart, INonStackableEditPart,
		IDockContainer, IHidePropertiesActionEditPart {
	public static final int MINIMUM_LANE_HEIGHT = 25;

	/**
	 * Created lazily together with labelEditManager in getEditManager; this is the manager that
	 * method returns.
	 */
	private TextFlowEditManager textEditManager;

	private LabelEditManager labelEditManager;

	/**
	 * Nearest BPSubChoreographyPart ancestor, filled by the first call to getParentChoreography
	 * and not reset anywhere in this class.
	 */
	private BPSubChoreographyPart parentChoreography;

	/**
	 * Builds a new policy on each call with a 2-pixel grab border and dragging enabled;
	 * createEditPolicies installs it under PRIMARY_DRAG_ROLE.
	 */
	public EditPolicy getResizeEditPolicy() {
		BorderResizableEditPolicy editPolicy = new BorderResizableEditPolicy();
		editPolicy.setBorderWidth(2);
		editPolicy.setDragAllowed(true);
		return editPolicy;
	}

	public NodePart getRequiredParent() {
		return getParentChoreography();
	}

	public boolean isNameVisible() {
		return this.getDefaultLabel().isVisible();
	}

	/**
	 * Besides toggling the figure label, sets the model's override-lane-visibility flag to true;
	 * nothing in this class sets it back to false.
	 */
	public void setNameVisible(boolean isVisible) {
		this.getParticipantFigure().setLabelVisible(isVisible);
		this.getParticipantGM().setOverrideLaneVisibilityRule(true);
	}

	public IFigure getContentPane() {
		return getParticipantFigure().getContainerFigure();
	}

	public BPParticipantFigure getParticipantFigure() {
		return (BPParticipantFigure) this.figure;
	}

	/**
	 * Editing is allowed only while the label is visible; editDefaultLabel checks this before it
	 * opens the cell editor.
	 */
	public boolean isLabelEditable() {
		return this.getDefaultLabel().isVisible();
	}

	@SuppressWarnings("unchecked")
	public EditManager getEditManager() {
		// Both managers are created on the first call only, and labelEditManager is never returned
		// from here.
		if (this.labelEditManager == null && this.textEditManager == null) {
			this.textEditManager = new TextFlowEditManager(this, TextCellEditor.class, null);
			this.labelEditManager = new LabelEditManager(this, TextCellEditor.class, null);
		}
		// The style is recomputed on every call, so a justification changed in the model applies
		// to the next edit; the model's SWT justification bit is ORed with MULTI and WRAP to get a
		// multi-line, wrapping editor.
		int justification = this.getGEFModel().getSWTJustification();
		this.textEditManager.setStyle(justification | SWT.MULTI | SWT.WRAP);
		return this.textEditManager;
	}

	public void refreshFormat() {
		super.refreshFormat();
		// now override the color change
		TextFlow textFlow = this.getParticipantFigure().getTextFlow();
		textFlow.setForegroundColor(this.getParticipantGM().getFontColor());
	}

	public void refreshLanes() {
	}

	/**
	 * Returns a new list each call holding only the children that are themselves participant
	 * parts, in child order; other node parts go to getNodeChildren instead.
	 */
	public List<BPSubChoreographyParticipantPart> getLanes() {
		List<BPSubChoreographyParticipantPart> lanes = new ArrayList<BPSubChoreographyParticipantPart>();

		for (Object child : this.getChildren()) {
			if (child instanceof BPSubChoreographyParticipantPart) {
				lanes.add((BPSubChoreographyParticipantPart) child);
			}
		}

		return lanes;
	}

	public List<BPSubChoreographyParticipantPart> getVisibleLanes() {
		return this.getLanes();
	}

	/**
	 * Renaming is allowed only while this participant contains no nested participants.
	 */
	public boolean allowNameChange() {
		if (this.getLanes().size() == 0)
			return true;
		return false;
	}

	public List<NodePart> getNodeChildren() {
		List<NodePart> nodeChildren = new ArrayList<NodePart>();

		for (Object child : this.getChildren()) {
			if (isNode(child))
				nodeChildren.add((NodePart) child);
		}

		return nodeChildren;
	}

	/**
	 * Walks up the edit part chain until it reaches a BPSubChoreographyPart, then caches the
	 * result so later calls skip the walk.
	 */
	public BPSubChoreographyPart getParentChoreography() {
		if (parentChoreography != null) {
			return parentChoreography;
		}
		EditPart parent = this.getParent();
		while (!(parent instanceof BPSubChoreographyPart)) {
			parent = parent.getParent();
		}
		parentChoreography = (BPSubChoreographyPart) parent;

		return parentChoreography;
	}

	public void editDefaultLabel() {
		if (!isLabelEditable())
			return;
		this.launchCellEditor(this.getEditManager(), this.getEditorLocator());
	}

	/**
	 * The namespace change is queued first, then an orphan-from-this, add-to-newLane pair for each
	 * child, and the whole compound runs through ETCommandManager as a single command.
	 */
	public void reparentExistingChildren(BPSubChoreographyParticipantPart newLane, List<NodePart> existingChildren) {
		CompoundCommand reparentCommand = new CompoundCommand("Reparent Children");

		reparentCommand.add(new ChangeNamespaceCommand(newLane, existingChildren));

		for (NodePart child : existingChildren) {
			reparentCommand.add(new OrphanChildCommand(this, child));
			reparentCommand.add(new AddCommand(this, newLane, child));
		}

		ETCommandManager.getInstance().execute(reparentCommand);
	}

	/**
	 * When delegateRequestToParent accepts the request, both the active connection tool (if it is
	 * an ETConnectionCreationTool) and the request are pointed at the parent edit part before it
	 * builds the command; the cast on the request holds because delegation is only chosen for
	 * ETCreateConnectionRequest.
	 */
	public Command getCommand(Request request) {
		if (this.delegateRequestToParent(request)) {
			Tool tool = this.getParticipantGM().getDiagramGM().getDiagramEditor().getEditDomain().getActiveTool();
			if (tool instanceof ETConnectionCreationTool)
				((ETConnectionCreationTool) tool).setETTargetEditPart(this.getParent());
			((ETCreateConnectionRequest) request).setTargetEditPart(this.getParent());
			return this.getParent().getCommand(request);
		}

		return super.getCommand(request);
	}

	/**
	 * The model is registered as a figure listener, so figure changes such as moves and resizes
	 * reach it; the figure's initial visibility comes from the model.
	 */
	protected IFigure createFigure() {
		BPSubChoreographyParticipantGM participantGM = this.getParticipantGM();
		BPParticipantFigure laneFigure = new BPParticipantFigure(false, participantGM.isVisible());
		laneFigure.addFigureListener(participantGM);

		return laneFigure;
	}

	/**
	 * Copies the multi-instance flag and visibility from the adapted participant into the figure,
	 * then refreshes the parent choreography and finally pushes state down to the children.
	 */
	protected void refreshVisuals() {
		super.refreshVisuals();
		BPSubChoreographyParticipantGM laneGM = this.getParticipantGM();
		BPSubChoreographyParticipant testParticipant = ((IAdaptable) laneGM)
				.getAdapter(BPSubChoreographyParticipant.class);
		BPParticipantFigure laneFigure = this.getParticipantFigure();
		if (testParticipant != null) {
			if (null != laneFigure) {
				// The figure field and the multi-instance marker are always set together, so they
				// cannot disagree.
				if (testParticipant.getmultiInstance()) {
					laneFigure.isMultiInstance = true;
					laneFigure.setShowMultiInstance(true);
				} else {
					laneFigure.setShowMultiInstance(false);
					laneFigure.isMultiInstance = false;
				}
				laneFigure.setVisible(laneGM.isVisible());
			}
		}

		this.refreshEditPolicy();

		BPSubChoreographyPart subchoreographyPart = getParentChoreography();
		if (subchoreographyPart != null) {
			subchoreographyPart.refreshVisuals();
		}

		this.refreshContainedChildren();
	}

	/**
	 * Any nested participant child forces this participant's own label visible in both model and
	 * figure; every other child is treated as a BasePart whose model takes this participant's
	 * visibility, so hiding a participant hides its contents.
	 */
	private void refreshContainedChildren() {
		List participantChildren = this.getChildren();
		if (participantChildren != null) {
			for (Iterator iter = participantChildren.iterator(); iter.hasNext();) {
				Object object = iter.next();
				if (object instanceof BPSubChoreographyParticipantPart) {
					this.getParticipantGM().setLabelVisible(true);
					this.getParticipantFigure().setLabelVisible(true);
				} else {
					BasePart part = (BasePart) object;
					BaseGM gm = (BaseGM) part.getModel();
					gm.setVisible(this.getParticipantGM().isVisible());
				}

			}

		}

	}

	protected BPSubChoreographyParticipantGM getParticipantGM() {
		return (BPSubChoreographyParticipantGM) getModel();
	}

	/**
	 * Reconciles nested participant models with the adapted lane's getLanes. Example: models exist
	 * for lanes A, B, C and the metadata lists A and C. The lane models are removed from the
	 * children list, A's and C's existing models are found in the snapshot and re-appended, and
	 * B's model is dropped. A lane D new in the metadata would get a fresh model from
	 * createLaneGM.
	 */
	protected List getModelChildren() {
		BPSubChoreographyParticipantGM thisLaneGM = this.getParticipantGM();
		List<NodeGM> allChildrenGMs = thisLaneGM.getChildren();
		List<BPSubChoreographyParticipantGM> childLaneGMs = this.getParticipantGMChildren();

		IBPLane parentLane = (IBPLane) this.getAdapter(IBPLane.class);
		// Without an IBPLane adapter the model children are returned unchanged.
		if (parentLane == null)
			return allChildrenGMs;

		List<IBPLane> lanes = parentLane.getLanes();

		// Snapshot taken before childLaneGMs is cleared or edited, so findOriginalLaneGM still
		// sees every earlier lane model.
		Object[] originalLaneGMs = childLaneGMs.toArray();

		int numberOfLanesInMetadata = lanes.size();
		int numberOfLaneGMs = originalLaneGMs.length;

		// Lane models are removed here and re-appended in metadata order below, so they always end
		// up after the non-lane children and ordered as in getLanes.
		allChildrenGMs.removeAll(childLaneGMs);

		if (numberOfLanesInMetadata < numberOfLaneGMs) {
			// lanes were deleted from metadata directly
			childLaneGMs.clear();
		}

		for (IBPLane lane : lanes) {
			BPSubChoreographyParticipantGM laneGM = this.findOriginalLaneGM(lane, originalLaneGMs);

			if (laneGM == null) {
				laneGM = this.createLaneGM(lane);
			} else {
				childLaneGMs.remove(laneGM);
			}
			childLaneGMs.add(laneGM);
			allChildrenGMs.add(laneGM);
		}

		return allChildrenGMs;
	}

	/**
	 * A node child is any NodePart that is not a nested participant part.
	 */
	private boolean isNode(Object child) {
		if (!(child instanceof BPSubChoreographyParticipantPart) && child instanceof NodePart)
			return true;
		return false;
	}

	/**
	 * Places the cell editor over the figure's text flow page and text flow, where the participant
	 * name is drawn.
	 */
	private CellEditorLocator getEditorLocator() {
		BPParticipantFigure laneFigure = this.getParticipantFigure();
		FlowPage flowPage = laneFigure.getTextFlowPage();
		TextFlow textFlow = laneFigure.getTextFlow();
		return new NodeCellEditorLocator(flowPage, textFlow, true);
	}

	private void refreshEditPolicy() {
		this.getParticipantGM();
	}

	/**
	 * Inherited policies are installed first, so these three replace any inherited ones under the
	 * same roles.
	 */
	protected void createEditPolicies() {
		super.createEditPolicies();
		this.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, this.getResizeEditPolicy());
		this.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new LaneHighlightEditPolicy());
		this.installEditPolicy(DockableEditPolicy.DOCKABLE_POLICY, new DockableEditPolicy());
	}

	/**
	 * Keeps only the participant models among the model children, preserving their order.
	 */
	private List<BPSubChoreographyParticipantGM> getParticipantGMChildren() {
		List<NodeGM> childrenGM = this.getParticipantGM().getChildren();
		List<BPSubChoreographyParticipantGM> laneGMs = new ArrayList<BPSubChoreographyParticipantGM>();

		for (NodeGM nodeGM : childrenGM) {
			if (nodeGM instanceof BPSubChoreographyParticipantGM) {
				BPSubChoreographyParticipantGM laneGM = (BPSubChoreographyParticipantGM) nodeGM;
				laneGMs.add(laneGM);
			}
		}

		return laneGMs;
	}

	/**
	 * The new model wraps the metadata lane and is parented to this participant's model;
	 * getModelChildren adds it to the returned children.
	 */
	private BPSubChoreographyParticipantGM createLaneGM(IBPLane lane) {
		BPSubChoreographyParticipantGM parentLaneGM = this.getParticipantGM();

		BPSubChoreographyParticipantGM laneGM = new BPSubChoreographyParticipantGM();
		laneGM.setElement(lane);
		laneGM.setParent(parentLaneGM);

		return laneGM;
	}

	/**
	 * Matches through each model's IBPLane adapter using lane.equals; the first match wins, and
	 * null tells getModelChildren to create a new model.
	 */
	private BPSubChoreographyParticipantGM findOriginalLaneGM(IBPLane lane, Object[] originalLaneGMs) {
		BPSubChoreographyParticipantGM laneGM = null;

		for (Object object : originalLaneGMs) {
			if (object instanceof IAdaptable) {
				IBPLane testLane = ((IAdaptable) object).getAdapter(IBPLane.class);
				if (lane.equals(testLane)) {
					// found the lane that wraps the metadata lane
					laneGM = (BPSubChoreographyParticipantGM) object;
					break;
				}
			}
		}

		return laneGM;
	}

	/**
	 * "RefreshMetamodel" saves connection line points through SaveLinePointsUtility; "Format"
	 * refreshes the sub-choreography only when it is the direct parent, so nested participants
	 * skip that refresh.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		String prop = evt.getPropertyName();

		if ("RefreshMetamodel".equals(prop)) {
			SaveLinePointsUtility saveutil = new SaveLinePointsUtility(this);
			saveutil.saveLinePoints();
		} else if ("Format".equals(prop) && this.getParent() instanceof BPSubChoreographyPart) {
			((BPSubChoreographyPart) this.getParent()).refreshVisuals();
		}
	}

	public boolean visibilityAffectsSiblings() {
		return true;
	}

	/**
	 * Subprocess and global models get their dedicated create commands; any other node type uses
	 * the generic CreateCommand.
	 */
	public CreateCommand getCreateCommand(NodeGM nodeGM) {
		if (nodeGM instanceof BPSubProcessGM)
			return new CreateSubProcessCommand(this);
		else if (nodeGM instanceof BPGlobalGM)
			return new CreateGlobalCommand(this);
		else
			return new CreateCommand(this);
	}

	/**
	 * Dragging with Alt held starts a marquee selection instead of the inherited tracker.
	 */
	public DragTracker getDragTracker(Request request) {
		if (request instanceof SelectionRequest) {
			SelectionRequest sr = (SelectionRequest) request;
			if (sr.isAltKeyPressed())
				return new ETMarqueeDragTracker();
		}
		return super.getDragTracker(request);
	}

	/**
	 * Delegates only ETCreateConnectionRequest instances whose new object type is "MessageFlow"; a
	 * cursor over the visible name label keeps the request here.
	 */
	private boolean delegateRequestToParent(Request request) {
		if (!(request instanceof ETCreateConnectionRequest))
			return false;

		ETCreateConnectionRequest createConnectionRequest = (ETCreateConnectionRequest) request;

		Object connectionType = createConnectionRequest.getNewObjectType();
		if (!connectionType.equals("MessageFlow"))
			return false;

		Point cursorLocation = createConnectionRequest.getLocation().getCopy();

		if (this.isNameVisible() && this.isNameLabelLocation(cursorLocation))
			return false;

		// With the transposer enabled, t() swaps x and y, so every .y comparison below works on
		// the original horizontal coordinates.
		Transposer transposer = new Transposer();
		transposer.setEnabled(true);

		// all calculations will be based on North orientation

		cursorLocation = transposer.t(createConnectionRequest.getLocation().getCopy());

		// The model bounds are copied before translation so the model's own rectangle is not
		// changed.
		Rectangle laneBounds = this.getParticipantGM().getBounds().getCopy();
		this.getParticipantFigure().translateToAbsolute(laneBounds);

		Rectangle absoluteLaneBounds = transposer.t(new Rectangle(laneBounds));
		Point laneCenter = absoluteLaneBounds.getCenter();

		Rectangle poolBounds = this.getParentChoreography().getSubChoreographyGM().getBounds().getCopy();
		this.getParentChoreography().getFigure().translateToAbsolute(poolBounds);

		Rectangle absoluteChoreographyBounds = transposer.t(new Rectangle(poolBounds));

		boolean isTopLane = false;
		boolean isBottomLane = false;

		//Check for Top/Bottom Lane
		isTopLane = absoluteLaneBounds.getTop().y < (absoluteChoreographyBounds.getTop().y + 5);
		isBottomLane = absoluteLaneBounds.getBottom().y > (absoluteChoreographyBounds.getBottom().y - 5);

		// Example: laneCenter.y 100; a cursor at 85 is within 20 of the center and stays here,
		// while one at 70 goes to the parent.
		if (isTopLane && isBottomLane) {
			// participant is only one inside the choreography

			// requests on the border should still check the parent choreography first
			if (cursorLocation.y >= laneCenter.y - 20 && cursorLocation.y <= laneCenter.y + 20)
				return false;
			else
				return true;

		} else if (isTopLane) {
			// top lane
			if (cursorLocation.y < (laneCenter.y - 10))
				return true;
			// Example: laneCenter.y 60; a cursor at 45 is more than 10 above the center and is
			// delegated, while one at 55 is not.
			return false;
		} else if (isBottomLane) {
			// bottom lane
			if (cursorLocation.y > (laneCenter.y + 10))
				return true;
			return false;
		}

		// lanes in the middle should not

		return false;
	}

	/**
	 * Hit-tests the text flow page bounds grown by 1 pixel on every side, translated to absolute
	 * coordinates to match the request location.
	 */
	private boolean isNameLabelLocation(Point cursorLocation) {
		Rectangle laneHeaderBounds = null;
		FlowPage flowpage = this.getParticipantFigure().getTextFlowPage();

		laneHeaderBounds = flowpage.getBounds().getCopy().expand(1, 1);
		flowpage.translateToAbsolute(laneHeaderBounds);

		return laneHeaderBounds.contains(cursorLocation);
	}

	/**
	 * Same rectangle as isNameLabelLocation, but returns null when the name is hidden.
	 */
	public Rectangle getNameLabelAbsoluteBounds() {
		Rectangle laneHeaderBounds = null;
		if (isNameVisible()) {
			FlowPage flowpage = this.getParticipantFigure().getTextFlowPage();

			laneHeaderBounds = flowpage.getBounds().getCopy().expand(1, 1);
			flowpage.translateToAbsolute(laneHeaderBounds);
		}
		return laneHeaderBounds;
	}
}
