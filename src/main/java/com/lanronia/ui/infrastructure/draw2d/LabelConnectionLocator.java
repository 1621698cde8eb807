/*
 * Places a connection label figure around a basis point taken a set percentage along the
 * connection, measuring offsets along and across the nearest line segment. relocate stores the
 * label figure, then getReferencePoint picks its center. If the model's delta is zero, the label
 * is set off the line by offLineLength plus its own half-extent and pushed clear of the end nodes.
 * Otherwise the stored delta goes through getAbsoluteLocation, and getRelativeLocation converts
 * the other way.
 */
package com.lanronia.ui.infrastructure.draw2d;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabeledConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

/**
 * Locates a label at an offset away from a connection 
 * using the length of the connection line(s) as a reference.
 * 
 * This locator is rotatable.  Setting the angle will allow the label
 * to maintain a specific angle.
 * 
 */
public class LabelConnectionLocator extends ConnectionLocator {
	/**
	 * Gives the source and target edit parts whose figures an automatically placed label is pushed
	 * away from.
	 */
	private final LabeledConnectionPart connPart;
	/**
	 * Gives the stored user offset and turns a figure size into the label size used for bounds and
	 * overlap tests.
	 */
	private final LabelGM labelGM;
	
	/**
	 * Handed to Transform.setRotation, which takes radians; at zero the label moves along the
	 * segment direction.
	 */
	private double rotationdegrees = 0.0;
	/**
	 * Gap between the basis point and the nearest edge of an automatically placed label.
	 */
	private double offLineLength = 0.0;
	/**
	 * Percentage position along the connection passed to calculatePointRelativeToLine to find the
	 * basis point.
	 */
	private int linepercent = 0;
	/**
	 * Set by relocate and read by getTextSize, so automatic placement depends on relocate having
	 * stored it.
	 */
	private IFigure targetFigure = null;
	

	/**
	 * Instantiates the locator
	 * @param connPart The connection edit part whose source and target nodes the label should avoid
	 * @param connection The connection figure to use as reference for location
	 * @param gm The model used for retrieving information on where the label should be placed
	 */
	public LabelConnectionLocator(LabeledConnectionPart connPart, Connection connection,LabelGM gm) {
	
		super(connection);
		this.labelGM = gm;
		this.connPart = connPart;
	}

	/**
	 * Example: segment (0,0) to (100,0), no rotation, gives moveVec (1,0). With a 40x20 label size
	 * grown to 45x25 and offLineLength 10, the ray from the center hits the left side 22 away. The
	 * center therefore lands 32 right of the basis point before overlap checks.
	 */
	protected Point getReferencePoint() {

		Point basisPoint = getBasisPoint();
		Vector basisVector = getBasisVector();
		Point vecPt = basisVector.toPoint();
		Transform transform = new Transform();
		transform.setRotation(rotationdegrees);
		Point moveVecPt = transform.getTransformed(vecPt);
		Vector moveVec = new Vector(moveVecPt.x, moveVecPt.y);
		moveVec.normalize();

		// If the user has not yet moved the connection label, then find a position that seems good
		// based on the line direction and label size, unless that is not a good position in which it should be moved
		//
		// If the user has moved the label, then simply use their location
		
		Point labelPoint;
		Point userMovePt = getLabelGM().getDeltaLocation();
		// A delta of exactly (0,0) counts as never moved, so a label dragged back to zero offset
		// is placed automatically again.
		if (userMovePt.x == 0 && userMovePt.y == 0){
			double textlength = getDistanceFromTextCenter(moveVec);
			labelPoint = moveVec.getEndPoint(basisPoint, offLineLength + textlength);
			ensureTextBoundNotOverlapNodes(labelPoint);
		}
		else
			labelPoint = getAbsoluteLocation(userMovePt);
		
		return labelPoint;
	}
	
	/**
	 * Uses the model's label size widened by 15 and lets the inherited locator position that
	 * rectangle around newCenter.
	 */
	protected Rectangle getNewBounds(Dimension size, Point newCenter) {
		Dimension newSize = labelGM.getLabelSize(size);
		newSize.width += 15;
		return super.getNewBounds(newSize, newCenter);
	}
	
	protected LabelGM getLabelGM() {
		return labelGM;
	}

	public void relocate(IFigure target) {

		targetFigure = target;
		Dimension prefSize = target.getPreferredSize();
		// If the figure reports no preferred size, keep its current height
		if (prefSize.width == 0 && prefSize.height == 0){
			prefSize.height = target.getBounds().getSize().height;
		}
		Point center = getReferencePoint();
		target.setBounds(getNewBounds(prefSize, center));
	}

	public void setLinePercent(int percent) {
		this.linepercent = percent;
	}

	public void setRotationDegrees(double degrees) {
		this.rotationdegrees = degrees;
	}

	public void setOffLineLength(double length) {
		this.offLineLength = length;
	}

	private Vector getBasisVector() {

		Connection connection = this.getConnection();
		PointList points = connection.getPoints().getCopy();
		List linesegments = PointListUtilities.getLineSegments(points);
		Point refPoint = getBasisPoint();
		// The segment nearest the basis point gives the local direction, from its origin to its
		// terminus, so on a bent connection the label follows the segment it sits on.
		LineSeg refSeg = PointListUtilities.getNearestSegment(linesegments, refPoint.x, refPoint.y);
		Point start = refSeg.getOrigin();
		Point end = refSeg.getTerminus();
	
		return new Vector(start, end);
	}
	
	private Vector getNormalVector() {
		Vector basisVector = getBasisVector();
		Point basisPoint = basisVector.toPoint();
		Transform transform = new Transform();
		// 1.57 radians is just under a quarter turn, so the result is close to perpendicular to
		// the segment; callers normalize it.
		transform.setRotation(1.57);
		Point pt = transform.getTransformed(basisPoint);
		return new Vector(pt.x, pt.y);
	}

	protected Point getBasisPoint() {

		Connection connection = this.getConnection();
		PointList points = connection.getPoints().getCopy();
		// Point at linepercent along the connection, with no spacing from the line
		Point refPoint = new Point();
		refPoint = PointListUtilities.calculatePointRelativeToLine(points, 0, linepercent, true);
		return refPoint;
	}
	
	public Point getDefaultPoint() {
		return getReferencePoint();
	}
	
	/**
	 * offsetVector.x is measured along the unit segment direction and offsetVector.y along the
	 * unit normal, both from the basis point. On segment (0,0) to (100,0), offset (30,0) lands 30
	 * pixels along the line.
	 */
	public Point getAbsoluteLocation(Point offsetVector) {
		Point basisPt = getBasisPoint();
		Vector basis = getBasisVector();
		Vector normal = getNormalVector();
		basis.normalize();
		normal.normalize();
		
		Vector basiscomp = new Vector(basis.x * offsetVector.x, basis.y * offsetVector.x);
		Vector normalcomp = new Vector(normal.x * offsetVector.y, normal.y * offsetVector.y);
		Vector vector = new Vector(basiscomp.x + normalcomp.x, basiscomp.y + normalcomp.y);
		
		Point absolutePoint = new Point();
		absolutePoint.x = basisPt.x + (int)vector.x;
		absolutePoint.y = basisPt.y + (int)vector.y;
		return absolutePoint;
	}
	
	/**
	 * Projects the vector from the basis point onto the unit segment direction and unit normal. On
	 * the same horizontal segment, a point 30 right of the basis point gives (30,0), because the
	 * normal then has no x component.
	 */
	public Point getRelativeLocation(Point absolutePoint) {
		Point basisPt = getBasisPoint();
		Vector basis = getBasisVector();
		Vector normal = getNormalVector();
		Vector vector = new Vector(basisPt, absolutePoint);
		basis.normalize();
		normal.normalize();

		double basisdelta = basis.getScalarProjection(vector);
		double normaldelta = normal.getScalarProjection(vector);

		// Projections are truncated to int
		return new Point((int)basisdelta, (int)normaldelta);
	}
	
	/**
	 * Runs two passes on the same point. The first is against the source node, stepping along the
	 * segment direction. The second reverses the direction and checks the target node, and is
	 * skipped when the source is inside the target.
	 */
	private void ensureTextBoundNotOverlapNodes(Point labelPoint) {
		
		Vector basis = getBasisVector();
		basis.normalize();
		EditPart sourceEdit = connPart.getSource();
		EditPart targetEdit = connPart.getTarget();
		checkForNodeOverlaps(labelPoint, sourceEdit, basis);
		basis.switchDirection();
		basis.normalize();
		if (!connPart.isSourceInsideTarget()){
			checkForNodeOverlaps(labelPoint, targetEdit, basis);
		}
	}
	
	/**
	 * A BasePart contributes its figure and a DetachedLabelPart its first label; any other edit
	 * part leaves the point unchanged.
	 */
	private void checkForNodeOverlaps(Point labelPoint, EditPart nodePart, Vector basis) {
			
		if (nodePart instanceof BasePart){
			BasePart basePart = (BasePart)nodePart;
			removeOverlap(labelPoint, basePart.getFigure(), basis);
		}
		
		if (nodePart instanceof DetachedLabelPart)	{
			DetachedLabelPart sourceNode = (DetachedLabelPart)nodePart;
			IFigure figure = sourceNode.getLabelManager().getLabel(0);	
			removeOverlap(labelPoint, figure, basis);
		}
		
	}
	
	private void removeOverlap(Point labelPoint, IFigure figure, Vector basisVector) {

		Rectangle figureRect = new Rectangle(0, 0, 0, 0) ;
		if (figure != null){
			
			// Brings node bounds into the connection's coordinates, which the label point was
			// computed in.
			figureRect = figure.getBounds().getCopy();
			figure.translateToAbsolute(figureRect);
			getConnection().translateToRelative(figureRect);
		}

		Dimension size = getTextSize();
		Rectangle textRect = new Rectangle(labelPoint.x, labelPoint.y, size.width, size.height);
		// Moving the textRect to the position of the corner from the center
		textRect.x -= textRect.width / 2;
		textRect.y -= textRect.height / 2;
		// Each step is the unit direction scaled by 2 and truncated, with a zero component raised
		// to 1. Example: (1,0) gives (2,0), stepped as (2,1); (0.3,0.95) gives (0,1), stepped as
		// (1,1).
		Point delta = basisVector.getEndPoint(new Point(0,0), 2);
		if (delta.x == 0)
			delta.x++;
		if (delta.y == 0)
			delta.y++;
		
		// Both step components are non-zero, so the text rectangle eventually leaves any finite
		// figure rectangle.
		while (textRect.intersects(figureRect)) {
			textRect.x += delta.x;
			textRect.y += delta.y;
		}
		
		// Moving back to the center
		textRect.x += textRect.width / 2;
		textRect.y += textRect.height / 2; 
		labelPoint.x = textRect.x;
		labelPoint.y = textRect.y;
	}
	
	/**
	 * Label size of the stored figure's preferred size, grown by 5 in width and height as a margin
	 * for distance and overlap tests.
	 */
	private Dimension getTextSize() {
		Dimension preferredSize = targetFigure.getPreferredSize();
		preferredSize = getLabelGM().getLabelSize(preferredSize);
		preferredSize.expand(5, 5);
		return preferredSize;		
	}
	
	/**
	 * Casts a 1000-pixel ray from the text center opposite to moveVec and returns the distance to
	 * the first side it crosses. Returns 0 with no stored figure, a zero side, or no hit.
	 */
	private double getDistanceFromTextCenter(Vector moveVec) {

		if (targetFigure != null){
			Dimension preferredSize = getTextSize();
			if (preferredSize.width == 0 || preferredSize.height == 0)
				return 0.0;
			
			double endDistance = 1000.0;
			Rectangle boundingRect = new Rectangle(0, 0, preferredSize.width, preferredSize.height);
			
			Vector oppositeMoveVec = new Vector(moveVec.x, moveVec.y);
			oppositeMoveVec.switchDirection();
			oppositeMoveVec.normalize();
			
			Point start = boundingRect.getCenter();
			Point end = oppositeMoveVec.getEndPoint(start, endDistance);
			Point intersectPt = null;
			for (int i = 0; i < RectangleSide.values().length; i++){
				RectangleSide side = RectangleSide.values()[i];
				intersectPt = side.getIntersectionPoint(boundingRect, start, end);
				if (intersectPt != null)
					break;
			}
			
			if (intersectPt != null){
				Vector intersectVec = new Vector(start, intersectPt);
				return intersectVec.getLength();
			}
		}	
		
		return 0.0;
	}
	
	/**
	 * Mutable double vector; getEndPoint and toPoint truncate each component toward zero.
	 */
	private class Vector {
		double x;
		double y;
	
		private Vector(Point start, Point end) {
			x = end.x - start.x;
			y = end.y - start.y;
		}
		
		private Vector(double x, double y) {
			this.x = x;
			this.y = y;
		}
		
		/**
		 * The vector must be non-zero; a zero vector ends with NaN components.
		 */
		private void normalize() {
			double norm = this.getLength();
			x /= norm;
			y /= norm;
		}

		private double dotProduct(Vector other) {
			return x * other.x + y * other.y;
		}
		
		private Point toPoint() {
			return new Point((int)x, (int)y);
		}
		
		private Point getEndPoint(Point startPoint, double distance) {
			double xlength = distance * x;
			double ylength = distance * y;
			Point endPoint = new Point();
			endPoint.x = startPoint.x + (int)xlength;
			endPoint.y = startPoint.y + (int)ylength;
			return endPoint;
		}
		
		private double getLength() {
			double x2 = x * x;
			double y2 = y * y;
			return Math.sqrt(x2 + y2);
		}
		
		private double getScalarProjection(Vector other) {
			double dot = this.dotProduct(other);
			return dot / this.getLength();
		}
		
		private void switchDirection()
		{
			x = -x;
			y = -y;
		}
	}
	
	/**
	 * Each side returns where the segment crosses its edge within the rectangle, or null. Callers
	 * try LEFT, RIGHT, TOP, BOTTOM and keep the first hit.
	 */
	private enum RectangleSide {
		LEFT {	
			boolean doesLineIntersectSide(Rectangle boundingRect, Point start, Point end) {
					
				boolean linesIntersect = true;
				// Ruled out only when both endpoints lie strictly right of the left edge.
				if (start.x > boundingRect.getLeft().x && 
					end.x > boundingRect.getLeft().x)
					linesIntersect = false;
				
				return linesIntersect;
			}
			
			Point getIntersectionPoint(Rectangle boundingRect, Point start, Point end) {
				
				Point intersectPt = null;
				if (doesLineIntersectSide(boundingRect, start, end)){
					double slope = getSlope(start, end);
					double xint = boundingRect.getLeft().x;
					double yint = start.y + slope * (xint - start.x);
					if (yint >= boundingRect.getTop().y &&
						yint <= boundingRect.getBottom().y)
						intersectPt = new Point((int)xint, (int)yint);
				}
				return intersectPt;
			}
		},
	
		RIGHT {
			
			boolean doesLineIntersectSide(Rectangle boundingRect, Point start, Point end) {
			
				boolean linesIntersect = true;
				if (start.x < boundingRect.getRight().x &&
					end.x < boundingRect.getRight().x)
					linesIntersect = false;
				
				return linesIntersect;
			}
			
			Point getIntersectionPoint(Rectangle boundingRect, Point start, Point end) {
				
				Point intersectPt = null;
				if (doesLineIntersectSide(boundingRect, start, end)){
					double slope = getSlope(start, end);
					double xint = boundingRect.getRight().x;
					double yint = start.y + slope * (xint - start.x);
					if (yint >= boundingRect.getTop().y &&
						yint <= boundingRect.getBottom().y)
						intersectPt = new Point((int)xint, (int)yint);
				}
				return intersectPt;
			}
		},
	
		TOP {
		
			boolean doesLineIntersectSide(Rectangle boundingRect, Point start, Point end) {
				
				boolean linesIntersect = true;
				if (start.y > boundingRect.getTop().y &&
					end.y > boundingRect.getTop().y)
					linesIntersect = false;
					
				return linesIntersect;
			}
		
			Point getIntersectionPoint(Rectangle boundingRect, Point start, Point end) {
				
				Point intersectPt = null;
				if (doesLineIntersectSide(boundingRect, start, end)){
					double slope = getSlope(start, end);
					double yint = boundingRect.getTop().y;
					double xint = start.x;
					// getSlope also reports 0 for a vertical segment, whose crossing keeps
					// start.x.
					if (slope != 0.0)
						xint = start.x + (yint - start.y) / slope;
					if (xint >= boundingRect.getLeft().x &&
						xint <= boundingRect.getRight().x)
						intersectPt = new Point((int)xint, (int)yint);
				}
				return intersectPt;	
			}					
		},

		BOTTOM {
		
			boolean doesLineIntersectSide(Rectangle boundingRect, Point start, Point end) {
				
				boolean linesIntersect = true;
				if (start.y < boundingRect.getBottom().y &&
					end.y < boundingRect.getBottom().y)
					linesIntersect = false;
				
				return linesIntersect;
			}
			
			Point getIntersectionPoint(Rectangle boundingRect, Point start, Point end) {
				
				Point intersectPt = null;
				if (doesLineIntersectSide(boundingRect, start, end)){
					double slope = getSlope(start, end);
					double yint = boundingRect.getBottom().y;
					double xint = start.x;
					if (slope != 0.0)
						xint = start.x + (yint - start.y) / slope;
					if (xint >= boundingRect.getLeft().x &&
						xint <= boundingRect.getRight().x)
						intersectPt = new Point((int)xint, (int)yint);
				}
				return intersectPt;					
			}					
		};
		
		boolean doesLineIntersectSide(Rectangle boundingRect, Point start, Point end) {
			return false;
		}
		
		/**
		 * Returns 0 when the run is zero, so vertical and horizontal segments both report 0.
		 */
		double getSlope(Point start, Point end) {
		
			double xdelta = end.x - start.x;
			double ydelta = end.y - start.y;
							
			double slope = 0.0;
			if (xdelta != 0)
				slope = ydelta / xdelta;
							
			return slope;
		}
		
		Point getIntersectionPoint(Rectangle boundingRect, Point start, Point end) {
			return null;
		}
			
	}
}
