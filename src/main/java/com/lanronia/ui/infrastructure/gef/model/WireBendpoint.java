/*
 * A serializable draw2d Bendpoint that stores an absolute location, two relative dimensions, a
 * weight and a routing flag. It persists the index, the dimensions and the location through an
 * IDiagramMemento. getLocation returns the stored point as it is, without computing anything from
 * the dimensions.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.ui.infrastructure.gef.commands.Routable;

import java.io.Serializable;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class WireBendpoint
	implements Serializable, Bendpoint, IDiagramPersistable
{
	private static final long serialVersionUID	=	1L;
	
	private static String ID_INDEX = "index";  //$NON-NLS-1$

	private static String ID_DIM1X = "dim1x";  //$NON-NLS-1$
	private static String ID_DIM1Y = "dim1y";  //$NON-NLS-1$

	private static String ID_DIM2X = "dim2x";  //$NON-NLS-1$
	private static String ID_DIM2Y = "dim2y";  //$NON-NLS-1$
	
	private static String ID_ABSX = "absx";  //$NON-NLS-1$
	private static String ID_ABSY = "absy";  //$NON-NLS-1$

	//identifies whether the bendpoint should be routed or not when editing a connection
	Routable r = Routable.ROUTE;
	
	/**
	 * Default weight. saveState writes neither the weight nor the routing flag, so a restored
	 * bendpoint keeps these defaults unless they are set again.
	 */
	private float weight = .5f;
	private	Dimension d1;
	private	Dimension d2;
	private Point absoluteLocation;
	private int msavedIndex = 0;
	
	//index kept so the bendpoints have an order when maintaining the state
	public void setSavedIndex(int i){
		msavedIndex = i;
	}
	
	public int getSavedIndex(){
		return msavedIndex;
	}
	
	public Dimension getFirstRelativeDimension()
	{
		return d1;
	}

	public Point getLocation() {
		return absoluteLocation;
	}

	public Dimension getSecondRelativeDimension() {
		return d2;
	}

	public float getWeight() {
		return weight;
	}
	
	public void setAbsoluteLocation(Point location)
	{
		absoluteLocation = location;
	}

	public void setRelativeDimensions(Dimension dim1, Dimension dim2)
	{
		this.d1	=	dim1;
		this.d2	=	dim2;
	}
	
	public void setWeight(float w) {
		weight = w;
	}
	
	public void setRoutable( Routable r )
	{
		this.r = r;
	}
	
	public Routable getRoutable()
	{
		return r;
	}	
	
	public String getFactoryId(){
		return ElementFactory.class.getCanonicalName();
	}	

	/**
	 * setRelativeDimensions and setAbsoluteLocation must have been called first; otherwise
	 * dereferencing the null fields throws NullPointerException.
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		memento.putInteger( ID_INDEX, msavedIndex );
		
		// Width goes under the x key and height under the y key. restoreState builds
		// Dimension(width, height) from those keys, so the values round-trip.
		memento.putInteger( ID_DIM1Y, d1.height );
		memento.putInteger( ID_DIM1X, d1.width );
		
		memento.putInteger( ID_DIM2Y, d2.height );
		memento.putInteger( ID_DIM2X, d2.width );	  
		
		memento.putInteger( ID_ABSX, this.absoluteLocation.x );
		memento.putInteger( ID_ABSY, this.absoluteLocation.y );
	}
	
	/**
	 * Builds new Dimension and Point objects from the stored values. A missing key makes
	 * getInteger return null, and unboxing it throws NullPointerException.
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		msavedIndex = memento.getInteger(ID_INDEX);
		
		d1 = new Dimension( memento.getInteger( ID_DIM1X), memento.getInteger( ID_DIM1Y));
		d2 = new Dimension( memento.getInteger( ID_DIM2X), memento.getInteger( ID_DIM2Y));
		
		absoluteLocation = new Point( memento.getInteger(ID_ABSX), memento.getInteger(ID_ABSY) );

	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void setSelectedForCopy( boolean selected )
	{
		//not supported for this is not first level element
	}
}
