package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

/**
 * A <code>ConnectionAnchor</code> for a Polygon that supports sliding along a fixed 
 * perimeter.
 * 
 *
 */
public class SlidablePolygonAnchor extends SlidablePolygonBaseAnchor implements IETAnchor
{
    private boolean needsDisplacement;
    
	public SlidablePolygonAnchor()
	{
		super();
	}
	
	/**
     * @param f the figure
     */
	public SlidablePolygonAnchor(Polygon f)
	{
		super(f);
	}
	
	/**
	 * @param f
	 * @param p Precision point
	 */
	public SlidablePolygonAnchor(Polygon f, PrecisionPoint p)
	{
		super(f, p);
	}

	/**
	 * This class requires that the owning figure always returns a closed polygon
	 */
	protected PointList getPolygonPoints()
	{
		// The points are copied so that translating them to absolute coordinates leaves the
		// owner's own points untouched.
		PointList pts = ((Polygon)getOwner()).getPoints().getCopy();
		// This check only runs when assertions are enabled; otherwise an open polygon passes
		// through unnoticed.
		assert pts.getFirstPoint().equals(pts.getLastPoint()) : "SlidablePolygonAnchor requires that the owning figure return a closed polygon";
		getOwner().translateToAbsolute(pts);
		return pts;
	}
	
	protected Point normalizeToStraightlineTolerance(Point foreignReference, Point ownReference, int tolerance)
	{
		return ownReference.getCopy();
	}
	
	/**
	 * Provides a default bounding rectangle for any path bounded by this anchor
	 * @return translated bounds; a diamond returns its diamond bounds and handle bounds take precedence
	 */
	protected Rectangle getBox()
	{
	    Rectangle rBox;
	    // use the diamond bounds for a diamond
	    rBox = getOwner() instanceof Diamond ? ((Diamond)getOwner()).getDiamondBounds().getCopy() : getOwner().getBounds().getCopy();

	    // Handle bounds replace the diamond bounds when the owner provides both.
	    if (getOwner() instanceof HandleBounds)
	       rBox = ((HandleBounds)getOwner()).getHandleBounds().getCopy();
		
	    // rBox is always a copy, so this translation never moves the owner's bounds.
	    getOwner().translateToAbsolute(rBox);
		return rBox;
	}

    /**
     * Returns a copy of the owner's polygon points, scaled and translated into the coordinates of its layer.
     *
     * @param scalefactor The amount to scale the polygon
     * @return The scaled and translated points
     */
    public PointList getAbsolutePolygonPoints(final double scalefactor)
    {
        // The scale is applied in the owner's local coordinates before any translation; with a
        // factor of 2, the point (10,5) becomes (20,10).
        PointList pts = ((Polygon)getOwner()).getPoints().getCopy();
        pts.performScale(scalefactor);
        getOwner().translateToAbsolute(pts);

        // The absolute points are brought into the layer's coordinates: first relative to the
        // layer, then out of its parent's space.
        IFigure layer = ETRectilinearRouter.getLayerFigure(getOwner());
        layer.translateToRelative(pts);
        layer.translateFromParent(pts);

        return pts;
    }

	public PointList getIntersectionPoints(Point ownReference, Point foreignReference)
	{
		return super.getIntersectionPoints(ownReference, foreignReference);
	}

	public AnchorType getAnchorType()
	{
		return AnchorType.Polygon;
	}
	
	public PrecisionPoint getPrecisionPoint()
	{
		// An empty terminal string means no stored point, and null is returned.
		String point = getTerminal();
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
		// The owner must be a Polygon. The clone keeps the owner but not the needsDisplacement
		// flag.
		return new SlidablePolygonAnchor((Polygon)getOwner(), newPoint);
	}

}
