package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.RelativeAnchorpoint;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

public class ConnectableConnectionAnchor extends SlidableAnchor {
	private ConnectionGM connectionGM;
	private ChildGM childGM;   // Source or Target GM

	protected ConnectableConnectionAnchor(){
		
	}	
	public ConnectableConnectionAnchor(IFigure owner) {
		super(owner);
	}

	public ConnectableConnectionAnchor(IFigure owner, PrecisionPoint p) {
		super(owner, p);
	}
	
	public Point getReferencePoint() {		
		// Rectilinear and curved routing ignore stored anchor points. Other routing, or a missing
		// connection model, prefers the anchor-point location and falls back when none matches.
		if(connectionGM!=null && (connectionGM.getRouterType() == RouterType.RECTILINEAR
				|| connectionGM.getRouterType() == RouterType.CURVED)){
			return super.getReferencePoint();
		}
		Point p = getReferencePoint2();
		return (p==null) ? super.getReferencePoint():p;
	}	
	
	public RouterType getOwnerRouterType(){
	   if(connectionGM!=null){
		  return connectionGM.getRouterType();
	   } else {
		  return RouterType.NULL;
	   }
	}

	/**
	 * Returns the absolute location of the anchor point whose anchoring edge starts at this anchor's child, or null.
	 */
	public Point getReferencePoint2() {		
		Point p = null;
		if(connectionGM!=null){

			// Every anchor point must be a RelativeAnchorpoint, or the cast below throws.
			List<Bendpoint> bps = connectionGM.getAnchorpoints();
			if(bps==null || bps.isEmpty()) {
            return null;
         }
			for(Bendpoint b: bps) {
            RelativeAnchorpoint anchor = (RelativeAnchorpoint)b;
            ConnectionGM anchoringEdge = anchor.getAnchoringEdge();
            if(anchoringEdge!=null) {
               ChildGM sourceGM = anchoringEdge.getSource();
               // Only the first anchor point whose anchoring edge starts at childGM counts. A null
               // childGM never matches.
               if(sourceGM!=null && sourceGM.equals(childGM)){
                  p = anchor.getLocation();
                  break;
               }
            }
         }
		}
      if(p!=null) {
			// The anchor location is converted from the owner's coordinates to absolute ones.
			getOwner().translateToAbsolute(p);
		}
		return p;
	}
	
	public void setConnectionGM(ConnectionGM connection) {
		this.connectionGM = connection;
	}

	public ChildGM getChildGM() {
		return childGM;
	}

	public void setChildGM(ChildGM sourceGM) {
		childGM = sourceGM;
	}

	/**
	 * Calculate the "terminal" based on a point that's on the "owner" connection.
	 * This "terminal" is a floating point value, times 10 million, converted to a string.
	 */
	public String getTerminal(Point pt) {

		// The owner must be a PolylineConnection.
		PolylineConnection line = (PolylineConnection)getOwner();

		// Convert "incoming" connection line into a line-segment.
		LineSeg lineSeg = new LineSeg(line.getStart(), line.getEnd());
		
		// Project the point perpendicularly onto the line-segment.
		Point intersection = lineSeg.perpIntersect(pt.x, pt.y);
		
		// Return the "terminal" for the projected point.
		float ratio = (float)lineSeg.distanceAlong(intersection);
		// The ratio is truncated after scaling, so 0.25 gives "2500000". Precision below one
		// ten-millionth is lost.
		return String.valueOf((int)(ratio * 1E07F));
	}
}
