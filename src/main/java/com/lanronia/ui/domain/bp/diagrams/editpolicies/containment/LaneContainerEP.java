/*
 * Builds the GEF commands for creating lanes on a swimlane host and for adding or dragging
 * elements onto it. getCreateCommand passes lane creations to getCreateLaneCommand, which chooses
 * the parent model and validates it. Nested cases then go to getCreateNestedLaneCommand, which
 * builds a model-level CreateLaneCommand with an insert position. All other cases get a
 * CreateLaneGEFCommand aimed at the drop point. A LaneDroppingBehavior bound to this policy
 * decides nesting, reordering and rejected drops. The host is cast to BPSwimlanePart, so the
 * policy only works when installed on such a part.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies.containment;

import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.InsertLaneLocation;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateLaneGEFCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneDroppingBehavior;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSwimlaneGM;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * The container edit policy for Lane (BPLanePart).
 */
public class LaneContainerEP extends NamespaceContainerEP {
	
	/**
	 * Created once in the constructor with this policy as its owner, then consulted by both the
	 * create path and the add path.
	 */
	private LaneDroppingBehavior laneDragging;

	public LaneContainerEP() {
		super();
		laneDragging = new LaneDroppingBehavior(this);
	}
	
	protected Command getCreateCommand(CreateRequest request) {
		if ( request.getNewObject() instanceof BPLaneGM ){
			return getCreateLaneCommand(request);
		}
		return null;
	}
	
	/**
	 * Retrieves the command for adding a lane to the Swimlane.
	 *
	 * @param request
	 *            Contains the information about the lane to be added.
	 *            
	 * @return The command for adding a lane to the element.
	 */
	public Command getCreateLaneCommand(CreateRequest request) {
		
		// If the new Object is not a BPLaneGM, return null
		if ( !(request.getNewObject() instanceof BPLaneGM) ) {
			return null;
		}
		// If the element does not contain an element, return null
		if (!getHostElement().containsElement()) {
			return null;
		}
		
		// Whether the request asks for a lane nested inside the host; this decides both the parent
		// chosen below and the routing to the nested-lane command.
		boolean isNewNestedLane = this.laneDragging.isNestedLane(request);
		
		BPLaneGM newNode = (BPLaneGM) request.getNewObject();
		BPSwimlanePart swimlanePart = (BPSwimlanePart) getHost();
		BPSwimlaneGM laneGM = (BPSwimlaneGM) swimlanePart.getModel();
		// For a nested lane the host swimlane itself is the parent; otherwise the new lane becomes
		// a sibling of the host under the host's parent.
		IParentGM swimlaneParentGM = (isNewNestedLane) ? laneGM : laneGM.getParent();
		
		// The chosen parent must accept the new lane
		if (!UiParentValidator.isValid(swimlaneParentGM, newNode)) {
			return null;
		}
		
		// Nested creation, or dropping onto a host that is itself a nested lane, needs an insert
		// position relative to an existing lane, so it takes the model-level command path.
		if (isNewNestedLane || isDroppingAdacentToNestedLane()) {
			return getCreateNestedLaneCommand(request);
		}

		CreateLaneGEFCommand create = new CreateLaneGEFCommand(getHost(), swimlaneParentGM, newNode);
		create.setTargetInformation(swimlanePart, request.getLocation());
		return create;
	}
	
	@Override
	protected Command getAddCommand(GroupRequest request) {

		// Lane reorder drags are handled before any other check; the cast relies on the behavior
		// only triggering for change-bounds requests.
		if (laneDragging.requestTriggersBehavior(request)) {
			return laneDragging.getReorderElementCommand((ChangeBoundsRequest) request);
		}
		
		if (this.laneDragging.isBadLaneChangeRequest(request)) {
			return UnexecutableCommand.INSTANCE;
		}
		else if (request.getType().equals(RequestConstants.REQ_ADD) && !isContainedAdd(request)) {
			return UnexecutableCommand.INSTANCE;
		}

		return super.getAddCommand(request);
	}
	
	protected IElementGM getHostElement() {
		return getHost().getAdapter(IElementGM.class);
	}
	
	/**
	 * Subclass hook; returning false turns every REQ_ADD request into an unexecutable command.
	 */
	protected boolean isContainedAdd(GroupRequest request) {
		return true;
	}
	
	/**
	 * Gets the Create Nested Lane command.
	 * @param request
	 * @return The create nested lane command.
	 */
	private Command getCreateNestedLaneCommand(CreateRequest request) {		
		IElement parentLane = null;
		IElement referenceLane = null;
		InsertLaneLocation insertLocation = InsertLaneLocation.None;
		
		boolean isNewNestedLane = this.laneDragging.isNestedLane(request);
		
		BPSwimlanePart swimlanePart = (BPSwimlanePart) getHost();
		BPSwimlaneGM laneGM = (BPSwimlaneGM) swimlanePart.getModel();
		
		if (isNewNestedLane) {
			parentLane = laneGM.getElement();
			referenceLane = parentLane;
			insertLocation = InsertLaneLocation.Within;
		}
		else if (isDroppingAdacentToNestedLane()) {
			// The host is a nested lane, so its model parent is a lane; that parent receives the
			// new lane, and the host serves as the reference lane it is placed beside.
			BPLaneGM parentGM = (BPLaneGM) laneGM.getParent();
			parentLane = parentGM.getElement();
			referenceLane = laneGM.getElement();
			insertLocation = calculateInsertLocation(request, swimlanePart);
		}
		return new CreateLaneCommand((IBPSwimlane)parentLane, (IBPLane)referenceLane, insertLocation);
	}
	
	/**
	 * Returns true if the host is a nested lane.
	 */
	private boolean isDroppingAdacentToNestedLane() {
		if (getHost() instanceof BPLanePart ) {
			BPLanePart hostLane = (BPLanePart) getHost();
			return hostLane.isNested();
		}
		return false;
	}
	
	private InsertLaneLocation calculateInsertLocation(CreateRequest request, BPSwimlanePart swimlanePart) {
		// Below is the default, and a drop exactly on the center also gives Below. For example, a
		// horizontal lane centered at y=200 gives Above for a drop at y=150 and Below for a drop
		// at y=200. Vertical lanes compare x instead.
		InsertLaneLocation insertLocation = InsertLaneLocation.Below;
		Point location = request.getLocation();
		Point center = swimlanePart.getAbsoluteBounds().getCenter();
		
		if (swimlanePart.isHorizontal()) {
			if ( location.y < center.y) {
				insertLocation = InsertLaneLocation.Above;
			}
		}
		else {
			if ( location.x < center.x) {
				insertLocation = InsertLaneLocation.Above;
			}
		}
		
		return insertLocation;
	}
}
