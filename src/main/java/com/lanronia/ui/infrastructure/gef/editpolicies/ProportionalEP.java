package com.lanronia.ui.infrastructure.gef.editpolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Extends the ResizableEditPolicy so that the user can't resize the Figure
 * disproportionally.
 *
 */
public class ProportionalEP extends ResizableEditPolicy
{
	/**
	 * The ratio of this editpolicy to preserve.
	 */
	private final double ratio;

	/**
	 * Uses a ratio of 1.0 by default.
	 */
	public ProportionalEP()
	{
		this(1.0);

	}

	/**
	 * Constructor.
	 * 
	 * @param r
	 *            The ratio to use.
	 */
	public ProportionalEP(double r)
	{
		this.ratio = r;

	}

	/**
	 * @see org.eclipse.gef.editpolicies.ResizableEditPolicy#showChangeBoundsFeedback(org.eclipse.gef.requests.ChangeBoundsRequest)
	 */
	@Override
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request)
	{
		IFigure feedback = getDragSourceFeedbackFigure();
		PrecisionPoint moveDelta = new PrecisionPoint(request.getMoveDelta());
		PrecisionDimension sizeDelta = new PrecisionDimension(request.getSizeDelta());

		// see which direction we are resizing from
		// adjust the delta's accordingly
		// this depends on interpreting the effects of both move and sizing.
		switch (request.getResizeDirection())
		{
			case (PositionConstants.NORTH):
			case (PositionConstants.SOUTH):
			case (PositionConstants.NORTH_EAST):
			case (PositionConstants.SOUTH_EAST):
				// Here the height change drives the width, so ratio means height over width. With
				// ratio 2, a height delta of 10 gives a width delta of 5.
				sizeDelta.preciseWidth = sizeDelta.preciseHeight / ratio;
				break;
			case (PositionConstants.WEST):
			case (PositionConstants.SOUTH_WEST):
			case (PositionConstants.EAST):
				// Here the width change drives the height.
				sizeDelta.preciseHeight = sizeDelta.preciseWidth * ratio;
				break;
			case (PositionConstants.NORTH_WEST):
			{
				// The north-west handle also moves the origin, so the dominant move axis sets the
				// other one and the size grows by the negated move. With ratio 2 and a move of
				// (-6,-2), Y becomes -12 and the size changes by (6,12).
				if (Math.abs(moveDelta.preciseX) > Math.abs(moveDelta.preciseY))
				{// bigger motion in X.
					double oldDelta = moveDelta.preciseX;
					double newDelta = oldDelta * ratio;
					moveDelta.preciseY = newDelta;
					sizeDelta.preciseHeight = -newDelta;
					sizeDelta.preciseWidth = -oldDelta;
				}
				else
				{
					double oldDelta = moveDelta.preciseY;
					double newDelta = oldDelta / ratio;
					moveDelta.preciseX = newDelta;
					sizeDelta.preciseHeight = -oldDelta;
					sizeDelta.preciseWidth = -newDelta;
				}
				// Writing the constrained deltas back means anything built later from this request
				// sees the proportional values, not the raw drag.
				request.setMoveDelta(moveDelta);
				break;
			}
			// Other directions, including a plain move, keep the request's deltas as they are.
			default:
				break;
		}

		request.setSizeDelta(sizeDelta);

		// now build up the feedback based on the request.
		PrecisionRectangle r = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());
		// The request deltas are absolute, so the initial bounds go to absolute before the deltas
		// are applied. The result is then mapped back into the feedback figure's coordinates.
		getHostFigure().translateToAbsolute(r);
		r.translate(moveDelta);
		r.resize(sizeDelta);
		feedback.translateToRelative(r);
		feedback.setBounds(r);

	}

}
