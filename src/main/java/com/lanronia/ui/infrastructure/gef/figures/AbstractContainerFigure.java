package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * A figure class implementing the containment checks necessary for Containers.
 */
public class AbstractContainerFigure extends NamedNodeFigure
{
	/**
	 * Determines whether or not the point is contained in the
	 * bounds of this container figure
	 * 
	 * @param loc point to be tested
	 * @param localCoords if true, the point is converted from absolute coordinates to coordinates
	 * relative to this figure; otherwise it is offset by the top left corner of this figure
	 * @return true if the point is contained by this figure
	 */
    public boolean containsPointLocation(Point loc, boolean localCoords)
    {
    	// The caller's point is copied first, so neither translation changes the caller's object.
    	Point loc1 = loc.getCopy();
    	if (localCoords)
    	{
    		// convert absolute coordinates to relative ones
    		getBoundaryFigure().translateToRelative(loc1);
    	}
    	else
    	{
    		// passed coordinates are offsets from the figure's top left corner
    		loc1.translate(getBoundaryFigure().getBounds().getTopLeft());
    	}
    	
        return (getBoundaryFigure().containsPoint(loc1));
    }
    
	/**
	 * Determines whether or not a location plus a dimension is within the
	 * bounds this figure.
	 * @param loc location used to determine a rectangle
	 * @param translateLocation if true, the passed location is copied and converted from absolute 
	 * coordinates to coordinates relative to this figure
	 * @param dim dimension used to determine a rectangle
	 * @param translateDimension if true, the passed dimension is copied and converted from absolute
	 * coordinates to coordinates relative to this figure
	 * @return true if the rectangle passed is contained within the bounds of the
	 * this figure
	 */
    public boolean containsPointAndDimension(Point loc, boolean translateLocation, Dimension dim, boolean translateDimension)
    {
    	// The point is copied only when it will be translated. When it is used as passed, it is
    	// only read, never changed.
    	Point loc1 = translateLocation ? loc.getCopy() : loc;
    	if (translateLocation)
    	{
    		// convert absolute coordinates to relative ones
    		getBoundaryFigure().translateToRelative(loc1);
    	}
    	
        // loc must be contained
        if (!getBoundaryFigure().containsPoint(loc1.x, loc1.y))
        {
        	// If the top-left corner is outside, the rectangle cannot be inside, so the dimension
        	// is never read or translated.
        	return false;
        }
	
        Dimension dim1 = translateDimension ? dim.getCopy() : dim;
    	if (translateDimension)
    	{
    		// convert absolute dimension to a relative one
    		getBoundaryFigure().translateToRelative(dim1);
    	}
    	
        // rect.bottomRight() must be contained
    	return getBoundaryFigure().containsPoint(loc1.x + dim1.width, loc1.y + dim1.height);
    }
}
