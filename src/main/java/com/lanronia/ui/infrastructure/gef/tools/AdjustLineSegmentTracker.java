package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * Drag tracker for adjusting a line segment. Its default cursor is taken from the
 * adjust line segment edit policy of the source edit part.
 */
public class AdjustLineSegmentTracker extends DragEditPartsTracker
{

	public AdjustLineSegmentTracker(EditPart sourceEditPart, Request request)
	{
		super(sourceEditPart);
		// The source part must hold an AdjustLineSegmentEP under the "AdjustLineSegmentPolicy"
		// role, or construction throws before a cursor is set.
		AdjustLineSegmentEP policy = (AdjustLineSegmentEP) getSourceEditPart().getEditPolicy("AdjustLineSegmentPolicy");
		setDefaultCursor(policy.getCursor(request));
	}

	/**
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#isMove()
	 */
	protected boolean isMove()
	{
		// Always call the method to move the part.
		return true;
	}

	/**
	 * Treats any movement of more than one pixel as past the drag threshold.
	 * @see org.eclipse.gef.tools.AbstractTool#movedPastThreshold()
	 * @return boolean
	 */
	protected boolean movedPastThreshold()
	{
		int treshold = 1;
		boolean ismove = super.movedPastThreshold();
		if (!ismove)
		{
			Point sourcePoint = getStartLocation();
			Point currentPoint = getLocation();
			// The test is strictly greater than one pixel on either axis. A move of (2,0) passes
			// and (1,1) does not.
			if ((Math.abs(sourcePoint.x - currentPoint.x) > treshold) || (Math.abs(sourcePoint.y - currentPoint.y) > treshold))
			{
				return true;
			}
		}
		return ismove;
	}
	/**
	 * @see org.eclipse.gef.tools.AbstractTool#handleDragInProgress()
	 */
	protected boolean handleDragInProgress()
	{
		// In a read-only workspace the drag is reported as handled, so the superclass drag
		// handling never runs.
		if (ProductHelper.isWorkspaceReadOnly(this))
			return true;
		else
			return super.handleDragInProgress();

	}
}
