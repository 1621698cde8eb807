package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableOvalAnchor;

/**
 * This oval anchor adds IETAnchor's displacement flag and terminal parsing.
 */
public class SlidableEllipseAnchor extends SlidableOvalAnchor implements IETAnchor {
    
    private boolean needsDisplacement = false;

    /**
     * Creates a new anchor and binds it to the given <code>IFigure</code>.
     *
     * @param f the owner <code>IFigure</code>
     */
    public SlidableEllipseAnchor(final IOvalAnchorableFigure f) {
        super(f);
    }
    
    /**
     * Creates a new anchor and binds it to the given <code>IFigure</code> and
     * the given <code>PrecisionPoint</code>.
     *
     * @param f the owner <code>IFigure</code>
     * @param p the <code>PrecisionPoint</code> to which to bind
     */
    public SlidableEllipseAnchor(final IOvalAnchorableFigure f, final PrecisionPoint p) {
        super(f, p);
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
		return AnchorType.Ellipse;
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
	    // The owner must be an IOvalAnchorableFigure. The clone starts with needsDisplacement
	    // false.
	    return new SlidableEllipseAnchor((IOvalAnchorableFigure)getOwner(), newPoint);
    }
}
