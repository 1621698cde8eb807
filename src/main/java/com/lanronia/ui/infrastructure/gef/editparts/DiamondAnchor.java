package com.lanronia.ui.infrastructure.gef.editparts;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Detect square-based diamond shapes 
 *
 */
public class DiamondAnchor extends ChopboxAnchor
{

	protected DiamondAnchor()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	public DiamondAnchor(IFigure owner)
	{
		super(owner);
	}
	
	@Override
	public Point getLocation(Point reference)
	{
		/*
		 * eg, try to calculate the quadrant where the 'reference' point is
		 *     for square-based diamond shapes like the decision node  
		 * +-----------+ 
		 * |\         /| 
		 * | \   T   / |
		 * |  \     /  | 
		 * | L  \   /  R
		 * |     \ /   |
		 * | B    X  T | 
		 * |    / \    |
		 * |  /   \    |
		 * | L      R  | 
		 * | /     \   |
		 * |/  B    \  |
		 * |  /     \  | 
		 * |/         \|
		 * +-----------+ 
		 */
		// Diamond Shape is assumed square-based for calculation purposes  

		Rectangle r = Rectangle.SINGLETON;
		//make a copy
		r.setBounds(getBox());
		// Grows the box one pixel up and left, e.g. (10,10,20,20) becomes (9,9,21,21).
		r.translate(-1,-1);
		r.resize(1,1);
		
		// The box is shared, static state; its values must not be kept past this call.
		getOwner().translateToAbsolute(r);
		
		float centerX = r.x + 0.5f * r.width;  
		float centerY = r.y + 0.5f * r.height;
		
		Point ref = Point.SINGLETON.setLocation(reference);
		
		getOwner().translateToRelative(ref);
		// The reference is converted to relative coordinates only for this test. Inside the owner,
		// the plain chopbox rule applies.
		if( getOwner().containsPoint(ref) )
		{
			return super.getLocation(reference);
		}
			
		if (r.isEmpty())
		{
			return new Point((int)centerX, (int)centerY);
		}
				
		float dx = reference.x - centerX;
		//check if the ref point is at north/south 
		if( Math.round(dx) == 0)
		{
			return centerY < reference.y ? r.getBottom() : r.getTop();
		}
	
		float dy = reference.y - centerY;
		//check if the ref point is at west/east 
		if( Math.round(dy) == 0)
		{
			return centerX < reference.x ? r.getRight() : r.getLeft();
		}
	
		// Intersects the line from the centre with the diamond edge facing the reference. For
		// example, with a 100x100 box, dx=100 and dy=50: m1=0.5, m2=-1 and b2=50, giving an offset
		// of about (33,17), which lies on x+y=50.
		float m1 = dy / dx;
		
		float b2 = r.height/2F * Math.signum(dy);
		float m2 = - ((float)r.height/r.width) * Math.signum(m1);	
			
		float x = b2 / (m1 - m2);
		float y = m1 * x;
		
		centerX += x;
		centerY += y;
		return new Point(Math.round(centerX),Math.round(centerY));
	}	
}
