/*
 * Anchors a connection on a rectangular figure through the GMF sliding anchor. It adds an anchor
 * type tag, a plain displacement flag, and cloning on the same owner at a new relative position.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

/**
 * A <code>ConnectionAnchor</code> for a Rectangle that supports sliding along a fixed 
 * perimeter.
 * 
 *
 */
public class SlidableRectangleAnchor extends SlidableAnchor implements IETAnchor
{
	private boolean needsDisplacement;
	
	public SlidableRectangleAnchor(IFigure f, PrecisionPoint p)
	{
		super(f, p);
	}

	public SlidableRectangleAnchor(IFigure f)
	{
		super(f);
	}

	/**
	 * Hands back an unchanged copy of the own reference, so the foreign reference and the
	 * tolerance never move it.
	 */
	protected Point normalizeToStraightlineTolerance(Point foreignReference, Point ownReference, int tolerance)
	{
		return ownReference.getCopy();
	}

	@Override
	public PointList getIntersectionPoints(Point ownReference, Point foreignReference)
	{
		return super.getIntersectionPoints(ownReference, foreignReference);
	}

	public AnchorType getAnchorType()
	{
		return IETAnchor.AnchorType.Rectangle;
	}
	
	public PrecisionPoint getPrecisionPoint()
	{
		String point = getTerminal();
		// With no stored terminal there is nothing to parse, so null is returned.
		if (point.length() > 0)
			return parseTerminalString(point);
		
		return null;
	}

	public boolean needsDisplacement()
	{
		return needsDisplacement;
	}
	
	public void setNeedsDisplacement(boolean b)
	{
		needsDisplacement = b;
	}

	public ConnectionAnchor cloneAnchor(PrecisionPoint newPoint)
	{
		// Only the owner and the point carry over, and the displacement flag resets to false.
		return new SlidableRectangleAnchor(getOwner(), newPoint);
	}

}
