/*
 * Shows a two-pixel insertion line inside the host lane while a lane is created or dragged onto
 * it, marking whether the lane goes before or after the host. showTargetFeedback leaves the
 * decisions to a LaneDroppingBehavior bound to this policy. A cross-parent lane drag shows
 * nothing, requests that are neither plain-lane creation nor a same-parent lane reorder fall back
 * to default feedback, and all other requests draw the line. The polyline is created lazily and
 * kept in insertionLine, and eraseTargetFeedback removes and clears it so that the next show
 * builds a new one.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DropRequest;

public class LaneHighlightEditPolicy extends GraphicalEditPolicy
{
	private Polyline insertionLine;
	private static final int OFFSET = 4;
	private LaneDroppingBehavior laneDropping = new LaneDroppingBehavior(this);

	public LaneHighlightEditPolicy()
	{
		super();
	}

	@Override
	public void eraseTargetFeedback(Request request)
	{
		super.eraseTargetFeedback(request);
		if (insertionLine != null)
		{
			removeFeedback(insertionLine);
			insertionLine = null;
		}
	}

	@Override
	public void showTargetFeedback(Request request)
	{
	    if (laneDropping.isBadLaneChangeRequest(request))
	        return;
	
	    if ( !isCreateLaneRequest(request) && !laneDropping.requestTriggersBehavior(request))
		{
			super.showTargetFeedback(request);
			return;
		}

		Point p1 = new Point();
		Point p2 = new Point();
		Rectangle bounds = getAbsoluteBounds();
		
		if (laneDropping.isHorizontal())
		{
			// The horizontal line spans the width, inset by OFFSET, at the top or bottom edge;
			// e.g. bounds (0,100,300,80) with a drop before the centre give a line from (4,104) to
			// (296,104).
			int y = laneDropping.isLocationBeforeHost((DropRequest) request) ? bounds.y + OFFSET : bounds.bottom() - OFFSET;
			p1 = new Point(bounds.x + OFFSET, y);
			p2 = new Point(bounds.right() - OFFSET, y);
		}
		else
		{
			// The vertical line runs from top to bottom, inset by OFFSET, along the left edge for
			// a drop before the centre and along the right edge otherwise.
			if(laneDropping.isLocationBeforeHost((DropRequest) request))
			{
				p1 = new Point(bounds.getTopLeft().x + OFFSET, bounds.getTopLeft().y + OFFSET);
				p2 = new Point(bounds.getBottomLeft().x + OFFSET, bounds.getBottomLeft().y - OFFSET);
			}
			else
			{
				p1 = new Point(bounds.getTopRight().x - OFFSET, bounds.getTopRight().y + OFFSET);
				p2 = new Point(bounds.getBottomRight().x - OFFSET, bounds.getBottomRight().y - OFFSET);
			}
		}

		Polyline fb = getLineFeedback();
		// Both points are computed in absolute coordinates and converted into the feedback
		// figure's coordinates before they replace the line's two ends.
		fb.translateToRelative(p1);
		fb.setPoint(p1, 0);

		fb.translateToRelative(p2);
		fb.setPoint(p2, 1);
	}

	private boolean isCreateLaneRequest(Request request)
	{
		if (request instanceof CreateRequest)
		{
			CreateRequest createRequest = (CreateRequest)request;
			Object newObject = createRequest.getNewObject();
			// A lane model counts only when its create type is not the nested-lane type, so
			// creating a nested lane gets the default feedback.
			boolean isLane = newObject instanceof BPLaneGM;
			boolean isNestedLane = laneDropping.isNestedLane(createRequest);
			if (isLane && !isNestedLane)
				return true;
		}
		return false;
	}

	protected Polyline getLineFeedback()
	{
		if (insertionLine == null)
		{
			insertionLine = new Polyline();
			insertionLine.setLineWidth(2);
			// Two placeholder points are added so that the later setPoint calls at indices 0 and 1
			// have entries to replace.
			insertionLine.addPoint(new Point(0, 0));
			insertionLine.addPoint(new Point(10, 10));
			addFeedback(insertionLine);
		}
		return insertionLine;
	}

	Rectangle getAbsoluteBounds()
	{
		return ((BasePart) getHost()).getAbsoluteBounds();
	}

}
