/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.gef.ui.internal.tools.SelectConnectionEditPartTracker (GMF is not served
 * by any registry): selects a connection on click and, when the mouse is dragged from a bendpoint
 * or a segment of it, moves that bendpoint or creates a new one through GEF bendpoint requests.
 * The index is the point's index in the connection's point list for a move, the index of the new
 * bendpoint for a create.
 */
package org.eclipse.gmf.runtime.gef.ui.internal.tools;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class SelectConnectionEditPartTracker extends SelectEditPartTracker {

	/** Distance in pixels within which a press counts as being on a bendpoint. */
	private static final int BENDPOINT_TOLERANCE = 4;

	private Object type;
	private int index = -1;
	private BendpointRequest request;
	private boolean feedbackShown;

	public SelectConnectionEditPartTracker(ConnectionEditPart owner) {
		super(owner);
	}

	protected Object getType() {
		return type;
	}

	protected void setType(Object type) {
		this.type = type;
	}

	protected int getIndex() {
		return index;
	}

	protected void setIndex(int index) {
		this.index = index;
	}

	private Connection getConnection() {
		return (Connection) ((ConnectionEditPart) getSourceEditPart()).getFigure();
	}

	protected boolean handleButtonDown(int button) {
		boolean result = super.handleButtonDown(button);
		type = null;
		index = -1;
		if (button == 1)
			findBendpointOrSegment(getLocation());
		return result;
	}

	/**
	 * Sets type and index from where the press hit the connection: a bendpoint is moved, a
	 * segment gets a new bendpoint.
	 */
	private void findBendpointOrSegment(Point location) {
		Connection conn = getConnection();
		PointList points = conn.getPoints().getCopy();
		if (points.size() < 2)
			return;
		conn.translateToAbsolute(points);
		for (int i = 1; i < points.size() - 1; i++) {
			if (points.getPoint(i).getDistance(location) <= BENDPOINT_TOLERANCE) {
				type = RequestConstants.REQ_MOVE_BENDPOINT;
				index = i;
				return;
			}
		}
		java.util.List<LineSeg> segments = PointListUtilities.getLineSegments(points);
		LineSeg nearest = PointListUtilities.getNearestSegment(segments, location.x, location.y);
		type = RequestConstants.REQ_CREATE_BENDPOINT;
		index = segments.indexOf(nearest);
	}

	protected boolean handleDragStarted() {
		if (type == null)
			return super.handleDragStarted();
		performConditionalSelection();
		return stateTransition(STATE_DRAG, STATE_DRAG_IN_PROGRESS);
	}

	protected boolean handleDragInProgress() {
		if (type == null || !isInState(STATE_DRAG_IN_PROGRESS))
			return super.handleDragInProgress();
		if (request == null)
			request = new BendpointRequest();
		request.setType(type);
		request.setSource((ConnectionEditPart) getSourceEditPart());
		request.setIndex(index);
		request.setLocation(getLocation());
		getSourceEditPart().showSourceFeedback(request);
		feedbackShown = true;
		setCurrentCommand(getSourceEditPart().getCommand(request));
		return true;
	}

	protected boolean handleButtonUp(int button) {
		if (type == null || !isInState(STATE_DRAG_IN_PROGRESS))
			return super.handleButtonUp(button);
		eraseFeedback();
		setState(STATE_TERMINAL);
		executeCurrentCommand();
		return true;
	}

	private void eraseFeedback() {
		if (feedbackShown && request != null)
			getSourceEditPart().eraseSourceFeedback(request);
		feedbackShown = false;
	}

	public void deactivate() {
		eraseFeedback();
		request = null;
		type = null;
		super.deactivate();
	}
}
