package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

/**
 * This anchor slides on the owner's bounds rectangle and adds IETAnchor's displacement flag and
 * terminal parsing.
 */
public class SlidableRectangleAnchor extends SlidableAnchor implements IETAnchor {
    private boolean needsDisplacement = false;

    /**
     * Creates a new anchor and binds it to the given <code>IFigure</code> and
     * the given <code>PrecisionPoint</code>.
     *
     * @param f the owner <code>IFigure</code>
     * @param p the <code>PrecisionPoint</code> to bind to
     */
    public SlidableRectangleAnchor(final IFigure f, final PrecisionPoint p) {
        super(f, p);
    }

    /**
     * Creates a new anchor and binds it to the given <code>IFigure</code>.
     *
     * @param f the owner <code>IFigure</code>
     */
    public SlidableRectangleAnchor(final IFigure f) {
        super(f);
    }
    
	protected Point normalizeToStraightlineTolerance(Point foreignReference,
			Point ownReference, int tolerance) {
        // The own reference is returned unchanged; the foreign reference and tolerance are
        // ignored.
        return ownReference.getCopy();
	}
	
	public PointList getIntersectionPoints(Point ownReference,
			Point foreignReference) {
		
        return super.getIntersectionPoints(ownReference, foreignReference);
	}
	
	public AnchorType getAnchorType() {
		return AnchorType.Rectangle;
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
	    // The clone keeps the owner but starts with needsDisplacement false.
	    return new SlidableRectangleAnchor(getOwner(), newPoint);
    }
}
