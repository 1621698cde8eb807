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
 * The SlidablePolygonAnchor will attach a line to a figure that inherits from
 * Polygon. The line will pass through the center of the shape and intersect the
 * perimeter. This anchor does not allow the selected point to be moved from the
 * perimeter.
 */
public class SlidablePolygonAnchor extends SlidablePolygonBaseAnchor implements IETAnchor {

    private boolean needsDisplacement = false;

    /**
     * Creates a new anchor.
     */
    public SlidablePolygonAnchor() {
        super();
    }

    /**
     * Creates a new anchor and binds it to the given <code>IFigure</code>.
     *
     * @param f the owner <code>IFigure</code>
     */
    public SlidablePolygonAnchor(final Polygon f) {
        super(f);
    }

    /**
     * Creates a new anchor and binds it to the given <code>IFigure</code> and
     * the given <code>PrecisionPoint</code>.
     *
     * @param f the owner <code>IFigure</code>
     * @param p the <code>PrecisionPoint</code>
     */
    public SlidablePolygonAnchor(final Polygon f, final PrecisionPoint p) {
        super(f, p);
    }

    /**
     * Returns the owner's polygon points in absolute coordinates.
     */
    protected PointList getPolygonPoints() {
        // The points are copied, so translating them leaves the owner's points untouched.
        PointList pts = ((Polygon)getOwner()).getPoints().getCopy();
        // This is checked only when assertions are enabled.
        assert pts.getFirstPoint().equals(pts.getLastPoint()) : "SlidablePolygonAnchor requires that the owning figure return a closed polygon"; //$NON-NLS-1$
        getOwner().translateToAbsolute(pts);
        return pts;
    }

	protected Point normalizeToStraightlineTolerance(Point foreignReference, Point ownReference, int tolerance) {
        return ownReference.getCopy();
	}

	protected Rectangle getBox(){
		Rectangle rBox = null;

		// A Diamond uses its diamond bounds. HandleBounds is checked second, so it takes
		// precedence over both.
		if( getOwner() instanceof Diamond )
			rBox = ((Diamond)getOwner()).getDiamondBounds().getCopy();
		else
			rBox = getOwner().getBounds().getCopy();

		if( getOwner() instanceof HandleBounds )
			rBox = ((HandleBounds)getOwner()).getHandleBounds().getCopy();

		// The box is returned in absolute coordinates.
		getOwner().translateToAbsolute(rBox);
		return rBox;
	}
	
	/**
	 * Returns the absolute points of the owner figure
	 * after scaling them by a specified scale factor.
	 * @param scalefactor
	 * @return
	 */
	public PointList getAbsolutePolygonPoints(double scalefactor){
		PointList pts = ((Polygon)getOwner()).getPoints().getCopy();
		// Scaling happens before translation, so it is relative to the owner's coordinate origin,
		// not the shape's center. For example, factor 2 moves (10,5) to (20,10).
		pts.performScale(scalefactor);
		getOwner().translateToAbsolute(pts);
		// The result is in the coordinate space of the router's layer figure, not in absolute
		// coordinates.
		IFigure layer = ETRectilinearRouter.getLayerFigure(getOwner());
		layer.translateToRelative(pts);
		layer.translateFromParent(pts);
		return pts;
	}
	
	public PointList getIntersectionPoints(Point ownReference,
			Point foreignReference) {
		
        return super.getIntersectionPoints(ownReference, foreignReference);
	}

	public AnchorType getAnchorType() {
		return AnchorType.Polygon;
	}	
	
	public PrecisionPoint getPrecisionPoint() {
		String point = getTerminal();
		// An empty terminal means no fixed point, and null is returned.
		if (point.length() > 0)
			return parseTerminalString(point);
		return null;
	}

	public boolean needsDisplacement() {
		return needsDisplacement;
	}

    public void setNeedsDisplacement(boolean b) {
    	needsDisplacement = b;
    }

    public ConnectionAnchor cloneAnchor(PrecisionPoint newPoint) {
	    // The owner must be a Polygon. The clone starts with needsDisplacement false.
	    return new SlidablePolygonAnchor((Polygon)getOwner(), newPoint);
    }

}
