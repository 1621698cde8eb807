package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

/**
 * <P>The SlidablePolygonBaseAnchor will attach a line to a figure that will 
 * pass through the center of the shape and intersect the perimeter.
 * This anchor does not allow the selected point to be moved from 
 * the perimeter.
 * <P>
 */
public abstract class SlidablePolygonBaseAnchor extends SlidableAnchor {

	public SlidablePolygonBaseAnchor() {
		super();
	}

	public SlidablePolygonBaseAnchor(IFigure f) {
		super(f);
	}

	public SlidablePolygonBaseAnchor(IFigure f, PrecisionPoint p) {
		super(f, p);
	}

    /**
     * Subclasses return points in the same space as the references given to getAbsoluteLocation.
     */
    public abstract PointList getAbsolutePolygonPoints(double scaleFactor);

    private PointList getAbsoluteIntersection(Point ownReference, Point foreignReference, PointList polygonPoints){
        // This intersects the line through both reference points with each polygon segment.
        return new LineSeg(ownReference, foreignReference).getLineIntersectionsWithLineSegs(polygonPoints);
    }

	public Point getAbsoluteLocation(Point ownReference,
			Point foreignReference, PointList polygonPoints) {
		PointList intersections = getAbsoluteIntersection(ownReference,
				foreignReference, polygonPoints);
		// Null means the line misses the polygon, and callers must handle it.
		if (intersections == null || intersections.size() == 0)
			return null;
		// Of several crossings, the one nearest the foreign reference is used.
		return PointListUtilities.pickClosestPoint(intersections,
				foreignReference);
	}
}
