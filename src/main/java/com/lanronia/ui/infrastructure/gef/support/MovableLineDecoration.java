package com.lanronia.ui.infrastructure.gef.support;

import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;

import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;

/**
 * Special decoration that will remain a certain distance from the attached point.
 *
 */
public class MovableLineDecoration extends PolylineDecoration{
	
	//	The decoration is only moved when the connection's router 
	//	is an ETRectilinearRouter.
	private ConnectableConnection connection = null;
	
	//	Not initialized here: the super constructor already sets it through setTemplate.
	private PointList decorationTemplate;

	/**
	 * Only the horizontal scale is kept; it stays 0 until setScale is called, which makes the
	 * shrink distance 0.
	 */
	private double scale;

	/**
	 * @param connection the connection to set
	 */
	public void setConnection(ConnectableConnection connection) {
		this.connection = connection;
	}
	
	/**
	 *	get the distance from the arrow decoration 
	 * This won't work correctly with variable length arrow heads,
	 * but it is a rare case that this is needed.
	 * 
	 * @param linePoints 
	 * 
	 * @return the distance the line should be shrunk in order to show the arrow head
	 */
	private double getShrinkDistance(PointList linePoints){
		PointList pointList = decorationTemplate;
		
		int startingDistance = 0;
		
		for(int i = 0; i < pointList.size(); i++){
			Point p = pointList.getPoint(i);
			
			int tempValue = Math.abs(p.x);
			
			if(tempValue > startingDistance){
				// keep the largest absolute x value of the template
				startingDistance = tempValue;
			}
		}
		
		//	Now factor in the scale
		double minDistance = scale * startingDistance * 2;
		// Only the first segment of the connection is measured; the caller guarantees more than
		// two points.
		Point firstPoint = linePoints.getPoint(0);
		Point secondPoint = linePoints.getPoint(1);

		//	At this point, only handle horizontal or vertical -- not angled lines
		LineSeg lineSegment = new LineSeg(firstPoint, secondPoint);
		
		double length = lineSegment.length();
		
		// A template reaching x = -2 at scale 7 gives a minimum of 28; a first segment 20 long
		// shifts the decoration by 4.
		if(length < minDistance){
			return (minDistance - length) / 2;
		}
		// The first segment is long enough, so the decoration is not moved.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.Shape#getPoints()
	 */
	@Override
	public PointList getPoints() {
		
		//	Get the points for the parent class first
		PointList points = super.getPoints().getCopy();
		
		if(points.size() > 0 && connection != null){
			//	And if the connection allows for this to be used, add support fot it....
			if(connection.getConnectionRouter() instanceof ETRectilinearRouter){
				//	We got one, however, should the line be rendered?
				PointList linePoints = connection.getPoints();
				
				// Three points are needed because the second segment decides the direction when
				// the first has zero length.
				if(linePoints.size() > 2){
					Point firstPoint = linePoints.getPoint(0);
					Point secondPoint = linePoints.getPoint(1);
					Point thirdPoint = linePoints.getPoint(2);
					
					//	At this point, only handle horizontal or vertical -- not angled lines
					LineSeg lineSegment = new LineSeg(firstPoint, secondPoint);
					LineSeg lineSegment2 = new LineSeg(secondPoint, thirdPoint);
					
					boolean bIsVertical = lineSegment.isVertical();

					//	Handle lines that are in fact vertical and horizonal.  In this case we must rely
					//	on the second segment, if it exists to determine the direction of the arrow...
					if(lineSegment.isVertical() && lineSegment.isHorizontal()){
						// A zero-length first segment counts as both vertical and horizontal; the
						// decoration then runs across the second segment's direction.
						bIsVertical = !lineSegment2.isVertical();
					}	
					
					double shrinkLength = getShrinkDistance(linePoints);
					
					if(shrinkLength != 0){						
						//	This is in fact the variable part
						//	Adjust the line accordingly
						if(bIsVertical){
							boolean bAdd = false;
							boolean bUseFirstPoint = false;
							
							// A line heading toward smaller y shifts the decoration by
							// +shrinkLength, otherwise by -shrinkLength.
							if(firstPoint.y > secondPoint.y){
								bAdd = true;
							}	else if(firstPoint.y == secondPoint.y)	{
								// Equal y on this branch happens only when the first segment has
								// zero length.
								bUseFirstPoint = true;
							}
							
							for(int i = 0; i < points.size(); i++){
								Point temp = points.getPoint(i);
								//	This is in fact the variable part
								if(!bUseFirstPoint){
									if(bAdd){
										// Compound assignment narrows to int, so a shift of 4.5
										// moves the point by 4.
										temp.y+= shrinkLength;
									}	else 	{
										temp.y-= shrinkLength;
									}
								}	else 	{
									//	1st and 2nd points are the same (loop)
									//	so set the points to be the same.
									temp.x = firstPoint.x;
									temp.y = firstPoint.y;
								}
								// Writes the shifted point back into the list that is returned
								// below.
								points.setPoint(temp, i);	
							}	
						}	else {
							//	It is a horizontal line
							boolean bAdd = false;
							boolean bUseFirstPoint = false;								
							
							if(firstPoint.x > secondPoint.x){
								bAdd = true;
							}	else if(firstPoint.x == secondPoint.x)	{
								// Equal x on this branch happens only when the first segment has
								// zero length.
								bUseFirstPoint = true;
							}
							
							for(int i = 0; i < points.size(); i++){
								Point temp = points.getPoint(i);
								//	This is in fact the variable part
								if(!bUseFirstPoint){
									if(bAdd){
										// Same int narrowing as the vertical case: fractions of
										// the shift are dropped.
										temp.x+= shrinkLength;
									}	else 	{
										temp.x-= shrinkLength;
									}
								}	else 	{
									//	1st and 2nd points are the same (loop)
									//	so set the points to be the same.
									temp.x = firstPoint.x;
									temp.y = firstPoint.y;
								}
								points.setPoint(temp, i);	
							}	
						}
						
						// Returns the adjusted list instead of asking the superclass again.
						return points;
					}
				}
				
			}
		}	
		
		  // Reached when there is no connection, another router, two or fewer line points, or no
		  // shrink needed.
		  return super.getPoints();
		}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Polyline#setTemplate(org.eclipse.draw2d.geometry.PointList)
	 */
	@Override
	public void setTemplate(PointList pl) {
		super.setTemplate(pl);
		
		// Keep a private copy so getShrinkDistance is not affected by later changes to the
		// caller's list.
		decorationTemplate = new PointList();
		decorationTemplate.addAll(pl);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.PolylineDecoration#setScale(double, double)
	 */
	@Override
	public void setScale(double x, double y) {
		super.setScale(x, y);
		// The vertical scale is not stored; getShrinkDistance uses only this value.
		scale = x;
	}
}
