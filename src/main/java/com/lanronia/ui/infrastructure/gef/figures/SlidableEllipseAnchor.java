/*
 * Anchors a connection on an oval figure through the GMF oval anchor, which slides a relative
 * terminal position along the outline. This subclass adds an anchor type tag, a plain displacement
 * flag and cloning at a new position on the same owner.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableOvalAnchor;

/**
 * A <code>ConnectionAnchor</code> for an Ellipse that supports sliding along 
 * a fixed perimeter.
 * 
 *
 */
public class SlidableEllipseAnchor extends SlidableOvalAnchor implements IETAnchor
{
	private boolean needsDisplacement;
	
	/**
     * @param f the figure
     */
	public SlidableEllipseAnchor(IOvalAnchorableFigure f)
	{
		super(f);
	}
	
	/**
	 * @param f
	 * @param p Precision point
	 */
	public SlidableEllipseAnchor(IOvalAnchorableFigure f, PrecisionPoint p)
	{
		super(f, p);
	}
	
	/**
	 * Returns a copy of the own reference and ignores the foreign reference and the tolerance, so
	 * the point is never adjusted; because it is a copy, callers can change it without altering
	 * the argument.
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
		return AnchorType.Ellipse;
	}
	
	public PrecisionPoint getPrecisionPoint()
	{
		String point = getTerminal();
		// An empty terminal string gives null instead of a parsed position.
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
		// The cast holds because both constructors take an IOvalAnchorableFigure owner; the
		// displacement flag is not copied, so the clone starts at false.
		return new SlidableEllipseAnchor((IOvalAnchorableFigure)getOwner(), newPoint);
	}
}
