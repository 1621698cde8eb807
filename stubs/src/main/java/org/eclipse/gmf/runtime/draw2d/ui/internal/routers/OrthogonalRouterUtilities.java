/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.draw2d.ui.internal.routers.OrthogonalRouterUtilities (GMF is not served
 * by any registry): helpers for orthogonal routes.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;

public class OrthogonalRouterUtilities {

	private OrthogonalRouterUtilities() {
	}

	/**
	 * A horizontal or vertical segment from the given point (connection coordinates) toward the
	 * anchor's reference point: vertical when the anchor lies more above or below the point than
	 * beside it, else horizontal.
	 */
	public static LineSeg getOrthogonalLineSegToAnchorLoc(Connection conn, ConnectionAnchor anchor, Point reference) {
		Point anchorRef = anchor.getReferencePoint().getCopy();
		conn.translateToRelative(anchorRef);
		Point end;
		if (Math.abs(anchorRef.y - reference.y) > Math.abs(anchorRef.x - reference.x))
			end = new Point(reference.x, anchorRef.y);
		else
			end = new Point(anchorRef.x, reference.y);
		if (end.equals(reference))
			end = anchorRef.x == reference.x ? new Point(reference.x, reference.y + 1) : new Point(reference.x + 1, reference.y);
		return new LineSeg(reference, end);
	}
}
