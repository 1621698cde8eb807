/*
 * A draw2d RelativeBendpoint that marks a point on a connection by a fraction, anchorOffset, of
 * the connection's length, and records the connection model it anchors. setRelativeDimensions
 * derives that fraction from the first dimension. getLocation turns the fraction back into a
 * point, either along the straight start-to-end line or, under a ManhattanConnectionRouter, along
 * the routed segments. saveState and restoreState persist the dimensions and the fraction through
 * an IDiagramMemento.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class RelativeAnchorpoint extends RelativeBendpoint
	implements IDiagramPersistable
{
	/**
	 * Scales the fractional offset to an int for storage: 0.5 is saved as 5000000 and read back as
	 * 0.5. Digits past the seventh decimal are lost.
	 */
	public static final int OFFSET_FACTOR = 10000000;
	private Dimension dim1;
	private Dimension dim2;
	
	
	private String mId;

	public static String ID_ID = "id";  //$NON-NLS-1$
	private static String ID_ANCHORINGEDGE = "anchoringedge";  //$NON-NLS-1$

	private static String ID_DIM1X = "dim1x";  //$NON-NLS-1$
	private static String ID_DIM1Y = "dim1y";  //$NON-NLS-1$

	private static String ID_DIM2X = "dim2x";  //$NON-NLS-1$
	private static String ID_DIM2Y = "dim2y";  //$NON-NLS-1$
	
	private static String ID_ANCHOROFFSET = "anchoroffset";  //$NON-NLS-1$
	
	private ConnectionGM anchoringEdge;
	private String anchoringEdgeId;
	/**
	 * Fraction of the connection length measured from its start, 0 meaning the start; set by
	 * setRelativeDimensions and restoreState.
	 */
	double anchorOffset = 0;		
	
	public RelativeAnchorpoint()
	{
		super();
	}
	
	public RelativeAnchorpoint( Connection conn )
	{
		super( conn );
	}
	
	public ConnectionGM getAnchoringEdge(){
		return anchoringEdge;
	}
	
	/**
	 * Caches the edge id as well, so a null edge throws NullPointerException here.
	 */
	public void setAnchoringEdge( ConnectionGM anchoringEdge ){
		this.anchoringEdge = anchoringEdge;
		anchoringEdgeId = anchoringEdge.getId();
	}	

	public String getFactoryId() {
		return ElementFactory.class.getCanonicalName();
	}
	
	/**
	 * Measures each segment by Manhattan length, takes anchorOffset of the total as a distance,
	 * and walks the segments to the one containing that distance, then moves from its first point
	 * along x or y. Example: points (0,0),(100,0),(100,50) with offset 0.8 give a total of 150 and
	 * a distance of 120; the first segment brings the odometer to 100, and the vertical second
	 * segment yields (100,20). If the distance lies past every segment, the start point is
	 * returned.
	 */
	public Point getStreetLocation(ConnectableConnection lc)
	{
		Point pLocation = lc.getStart();
		
		PointList pointList = lc.getPoints();
		
		int iLength = 0;
		for (int i=1; i < pointList.size(); i++) {			
			Point p1 = pointList.getPoint(i - 1);
			Point p2 = pointList.getPoint(i);

			iLength = iLength + (Math.abs(p2.x-p1.x) +  Math.abs(p2.y-p1.y));
		}
		int offset = (int)(anchorOffset * iLength);
				
		int iOdometer = 0;
		Boolean bFoundAddress = false;
		do {		
			for (int i=1; i < pointList.size(); i++) {			
				Point p1 = pointList.getPoint(i - 1);
				Point p2 = pointList.getPoint(i);
	
				int iMilesToGo = (Math.abs(p2.x-p1.x) +  Math.abs(p2.y-p1.y));
				
				if (iOdometer + iMilesToGo < offset)
					iOdometer = iOdometer + iMilesToGo;
				else {
					pLocation = p1;
					if (p2.y == p1.y) {
						if (p1.equals(lc.getStart()))
							pLocation.x = pLocation.x + ((p2.x > p1.x)? offset : -1 * offset);
						else
							pLocation.x = pLocation.x + ((p2.x > p1.x)? (offset - iOdometer) : -1 * (offset - iOdometer));
					} else {
						if (p1.equals(lc.getStart()))
							pLocation.y = pLocation.y + ((p2.y > p1.y)? offset : -1 * offset);
						else
							pLocation.y = pLocation.y + ((p2.y > p1.y)? (offset - iOdometer) : -1 * (offset - iOdometer));
					}
					bFoundAddress = true;
					break;
				}
			}
			bFoundAddress = true;
		} while (bFoundAddress.equals(false));
		
		return pLocation;
	}
	
	/**
	 * Straight case: interpolates in absolute coordinates, then converts back. Example: start
	 * (0,0), end (30,40), offset 0.5 give a hypotenuse of 50, an intercept of 25, cos 0.6 and sin
	 * 0.8, so the point is (15,20). When start equals end, the hypotenuse is 0, the products are
	 * NaN, and the int casts turn them into 0, so the result is the start point.
	 */
	public Point getLocation() {
		ConnectableConnection lc = (ConnectableConnection) getConnection();
		
		if (lc.getConnectionRouter() instanceof ManhattanConnectionRouter)
			return getStreetLocation(lc);
		
		Point a1c = lc.getStart().getCopy();
		Point a2c = lc.getEnd().getCopy();
		
		lc.translateToAbsolute(a1c);
		lc.translateToAbsolute(a2c);
		
		int xdiff = a2c.x - a1c.x;
		int ydiff = a2c.y - a1c.y;
		double Hyp = Math.pow(Math.pow(xdiff,2) + Math.pow(ydiff,2), .5);
		
		double intercept = anchorOffset * Hyp;
		
		double sin = ydiff/Hyp;
		double cos = xdiff/Hyp;
		
		int newY = (int)(intercept * sin);
		int newX = (int)(intercept * cos);
		
		Point newPoint = new Point(newX + a1c.x, newY + a1c.y);
		
		lc.translateToRelative(newPoint);
		return newPoint;
	}
	
	/**
	 * Writes nothing unless an anchoring edge is set. Each dimension's height is stored under the
	 * x key and its width under the y key; restoreState reverses this, so the pair round-trips
	 * unchanged.
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		if (anchoringEdge != null){
			memento.putString( ID_ID, getId() );
			memento.putString( ID_ANCHORINGEDGE, anchoringEdge.getId() );
			
			memento.putInteger( ID_DIM1X, dim1.height );
			memento.putInteger( ID_DIM1Y, dim1.width );
			
			memento.putInteger( ID_DIM2X, dim2.height );
			memento.putInteger( ID_DIM2Y, dim2.width );	
			
			memento.putInteger( ID_ANCHOROFFSET,  (int)(anchorOffset * OFFSET_FACTOR));
		}
	}
	

	/**
	 * The anchoring edge is resolved through memento.getPersistable, so it must already be
	 * registered there. Its id is recorded even when the lookup fails.
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		setId( memento.getString(ID_ID) );
		
		String edgeId = memento.getString( ID_ANCHORINGEDGE );
		
		memento.getPersistable(edgeId);
		
		BaseGM childGM = (BaseGM) memento.getPersistable(edgeId);
		if( childGM != null && childGM instanceof ConnectionGM )
		{
			setAnchoringEdge(  (ConnectionGM) childGM);	
			anchoringEdge.setId(edgeId);
		}
		
		anchoringEdgeId = edgeId;
		
		Integer dim1x = memento.getInteger(ID_DIM1X);
		Integer dim1y = memento.getInteger(ID_DIM1Y);
		Integer dim2x = memento.getInteger(ID_DIM2X);
		Integer dim2y = memento.getInteger(ID_DIM2Y);
		
		
		// Unboxing a missing integer, here or in the dimension values below, throws
		// NullPointerException.
		int iTemp = memento.getInteger(ID_ANCHOROFFSET);
		anchorOffset = ((double)iTemp)/OFFSET_FACTOR;
		
		// When a connection is attached, setRelativeDimensions recomputes anchorOffset from the
		// dimensions and replaces the value just read.
		setRelativeDimensions(new Dimension(dim1y.intValue(), dim1x.intValue()), 
				new Dimension(dim2y.intValue(), dim2x.intValue()));
	}

	public Object getAdapter(Class clazz)
	{
		return null;
	}
	
	/**
	 * Assigns an id from BaseElement.retrieveDCEID on first request and returns that same id
	 * afterwards, unless setId replaces it.
	 */
	public String getId()
	{
        if	(mId == null)
        	mId	= BaseElement.retrieveDCEID();

        return mId;	
	}

	public void setId(String id)
	{
		this.mId	=	id;
	}

	@Override
	public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
		super.setRelativeDimensions(dim1, dim2);
		this.dim1 = dim1;
		this.dim2 = dim2;
		
		
		ConnectableConnection lc = (ConnectableConnection) getConnection();
		if (lc != null)
		{
			Point ptEnd = lc.getEnd().getCopy();
			Point ptStart = lc.getStart().getCopy();
			
			lc.translateToAbsolute(ptEnd);
			lc.translateToAbsolute(ptStart);
			
			Dimension d1c = dim1.getCopy();
			Dimension d2c = dim2.getCopy();
			
			lc.translateToAbsolute(d1c);
			lc.translateToAbsolute(d2c);
			
			
			int xdiff = ptEnd.x - ptStart.x;
			int ydiff = ptEnd.y - ptStart.y;
			double Hyp = Math.pow(Math.pow(xdiff, 2) + Math.pow(ydiff, 2), .5);
			
			double intercept = Math.pow(Math.pow(d1c.height, 2) + Math.pow(d1c.width, 2), .5);
			
			// relative position of the anchor along the connection
			anchorOffset = intercept / Hyp;
		}
	}

	public String getAnchoringEdgeId() {
		return anchoringEdgeId;
	}

	public void setAnchoringEdgeId(String anchoringEdgeId) {
		this.anchoringEdgeId = anchoringEdgeId;
	}

	@Override
	public void setSelectedForCopy( boolean selectedForCopy )
	{
		//not supported, these are not first level elements.
	}
}
