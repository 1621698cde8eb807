package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.ui.infrastructure.gef.commands.Routable;

import java.io.Serializable;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Bendpoint with a fixed absolute location plus relative dimensions. Only the index, dimensions
 * and absolute location are persisted, so weight and routable keep their defaults after a restore.
 */
public class WireBendpoint implements Serializable, Bendpoint, IDiagramPersistable {

    private static final long serialVersionUID = 1L;
    
    private static String ID_INDEX = "index";
    private static String ID_DIM1X = "dim1x";
    private static String ID_DIM1Y = "dim1y";
    private static String ID_DIM2X = "dim2x";
    private static String ID_DIM2Y = "dim2y";
    private static String ID_ABSX = "absx";
    private static String ID_ABSY = "absy";
    
    Routable r = Routable.ROUTE;
    private float weight = 0.5f;
    private Dimension d1;
    private Dimension d2;
    private Point absoluteLocation;
    /**
     * Persisted under "index" so the bendpoint's position in its list can be restored.
     */
    private int msavedIndex = 0;
    public void setSavedIndex(int i)
    {
       msavedIndex = i;
    }
    public int getSavedIndex()
    {
       return msavedIndex;
    }
    
    
    
    /**
     * @see org.eclipse.draw2d.Bendpoint#getFirstRelativeDimension()
     */
    public Dimension getFirstRelativeDimension() {
        return d1;
    }

    /**
     * Returns the absolute location of this bendpoint, as set by
     * {@link #setAbsoluteLocation(Point)}.
     */
    
    public Point getLocation() {
        return absoluteLocation;
    }

    /**
     * @see org.eclipse.draw2d.Bendpoint#getSecondRelativeDimension()
     */
    public Dimension getSecondRelativeDimension() {
        return d2;
    }

    /**
     * Returns the weight along the midpoint line.
     * 
     * @return the weight 0 <= weight <= 1
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Sets the absolute location of this Bendpoint. If the location is relative
     * to the Connection, then this can be determined in the Connection's
     * coordinates.
     * 
     * @param location
     *        The absolute location
     */
    public void setAbsoluteLocation(Point location) {
        absoluteLocation = location;
    }

    /**
     * Sets the dimensions with which this location is relative to source and
     * target, respectively.
     * 
     * @param dim1
     *        dimension to source anchor
     * @param dim2
     *        dimension to target anchor
     */
    public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
        d1 = dim1;
        d2 = dim2;
    }

    /**
     * A value between 0 and 1. The weight represents where along the connection
     * line this bendpoint resides, where 0 is the source, and 1 is the target.
     * 
     * @param w
     *        Weight value between 0 and 1.
     */
    public void setWeight(float w) {
        // Not range-checked; callers must keep it within 0 to 1.
        weight = w;
    }

    public void setRoutable(Routable r) {
        this.r = r;
    }

    public Routable getRoutable() {
        return r;
    }

    public String getFactoryId()
    {
       return ElementFactory.class.getCanonicalName();
       
    }
   

    /**
     * d1, d2 and absoluteLocation must all be set before saving. Width goes under the X keys and
     * height under the Y keys, matching how restoreState rebuilds them.
     */
    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
       memento.putInteger(ID_INDEX, msavedIndex);
       memento.putInteger(ID_DIM1Y, d1.height);
       memento.putInteger(ID_DIM1X, d1.width);
       memento.putInteger(ID_DIM2Y, d2.height);
       memento.putInteger(ID_DIM2X, d2.width);
       memento.putInteger(ID_ABSX, this.absoluteLocation.x);
       memento.putInteger(ID_ABSY, this.absoluteLocation.y);

     	
    }

    /**
     * Expects every key that saveState writes to be present.
     */
    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
       msavedIndex = memento.getInteger(ID_INDEX).intValue();
       
       d1 = new Dimension(memento.getInteger(ID_DIM1X).intValue(),memento.getInteger(ID_DIM1Y).intValue());
       d2 = new Dimension(memento.getInteger(ID_DIM2X).intValue(),memento.getInteger(ID_DIM2Y).intValue());
       
       absoluteLocation = new Point(memento.getInteger(ID_ABSX).intValue(),memento.getInteger(ID_ABSY).intValue());

           }

    public Object getAdapter(Class adapter) {
        return null;
    }
	public void setSelectedForCopy(boolean selected) {
		// no copy selection state is kept
	}
}
