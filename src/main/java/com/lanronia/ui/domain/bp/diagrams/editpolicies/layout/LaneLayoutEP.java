package com.lanronia.ui.domain.bp.diagrams.editpolicies.layout;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneDroppingBehavior;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;

import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * The layout edit policy for Lane (BPLanePart).
 */
public class LaneLayoutEP extends DiagramLayoutEP {

	/**
	 * The dropping behaviour is bound to this layout policy.
	 */
	private LaneDroppingBehavior laneDragging;

	public LaneLayoutEP(XYLayout layout) {
		super(layout);
		this.laneDragging = new LaneDroppingBehavior(this);
	}

	protected Command getCreateCommand(CreateRequest request) {		
		Object newObject = request.getNewObject();
		
		// Lanes are not created through this policy
		if (newObject instanceof BPLaneGM) {
			return null;
		}
		
		return super.getCreateCommand(request);
	}
	
	/**
	 * Retrieves the command for adding a lane to the Swimlane.
	 *
	 * @param request
	 *            Contains the information about the lane to be added.
	 *            
	 * @return The command for adding a lane to the element.
	 */
	@Override
	public Command getAddCommand(Request req) {
		// Lane drags are handled by the dropping behaviour; the cast relies on it only triggering
		// on ChangeBoundsRequests.
		if (this.laneDragging.requestTriggersBehavior(req)) {
			return this.laneDragging.getAddLaneCommand((ChangeBoundsRequest) req);
		}	
		else {
			return super.getAddCommand(req);
		}
	}
	
	
	protected boolean parentContainsChild(ChangeBoundsRequest request, EditPart child) {
		BPLanePart lanePart = (BPLanePart) getHost();
		// Containment is tested against the lane's inner container figure, not the whole lane
		// figure.
		ContainerFigure laneContainerFigure = lanePart.getLaneFigure().getContainerFigure();
		return parentContainsChild(request, child, laneContainerFigure);
	}
}
