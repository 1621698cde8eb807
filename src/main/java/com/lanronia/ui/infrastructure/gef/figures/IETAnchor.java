package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * This interface defines the intersection method as well as the anchor types
 * for ET anchors
 * 
 */
public interface IETAnchor {
	enum AnchorType {
		Rectangle, Polygon, Ellipse
	}
	
	/**
	 * Gives the points where the segment from p1 to p2 crosses this anchor's outline.
	 */
	public PointList getIntersectionPoints(Point p1, Point p2);
	public AnchorType getAnchorType();
	public PrecisionPoint getPrecisionPoint();
	public boolean needsDisplacement();
	public void setNeedsDisplacement(boolean needsDisplacement);
	/**
	 * Builds an anchor of the same kind placed at newAnchorLocation.
	 */
	public ConnectionAnchor cloneAnchor(PrecisionPoint newAnchorLocation);
}
