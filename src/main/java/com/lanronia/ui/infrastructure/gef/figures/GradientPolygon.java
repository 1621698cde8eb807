/*
 * A draw2d Polygon whose fill is either the normal flat fill or a vertical gradient. The gradient
 * runs from the Graphics background colour at the time of painting down to mGradientColor, which
 * defaults to light blue, and is drawn through one GradientFillImage that is reused and freed by
 * dispose.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

public class GradientPolygon extends Polygon implements IGradientFigure
{
	private RGB mGradientColor = RgbConstants.lightBlue;
	private boolean fillGradient = false;

	private final GradientFillImage fillImage = new GradientFillImage();
	
    protected void fillGradient(Graphics graphics, PointList points)
    {
    	fillImage.setBounds(points.getBounds());
    	// The gradient's top colour is whatever background the Graphics holds when the shape is
    	// painted.
    	fillImage.setColors(graphics.getBackgroundColor().getRGB(), mGradientColor);
	
		fillImage.fillPolygon(points);
		
		fillImage.paint(graphics);
    }
    
    public void setFillGradient(boolean fillGradient)
    {
    	// Turning the gradient on also turns fill on, because otherwise fillShape would never run;
    	// setDisplayGradient changes only the flag.
    	if( fillGradient == true )
    		setFill(true);
    	this.fillGradient = fillGradient;
    }
    
    public boolean getFillGradient()
    {
    	return fillGradient;
    }
	
	/**
	 * Subclasses can override this to fill an outline other than the drawn points.
	 */
	protected PointList getFillPoints()
	{
		return getPoints();
	}
	
	protected void fillShape(Graphics graphics)
	{
        if (getFillGradient())
            fillGradient(graphics, getFillPoints());
        else
            graphics.fillPolygon(getFillPoints());	
	}
	
	protected Insets getLineWidthInsets()
	{
		// Splits the line width across the sides, giving the odd pixel to bottom and right: width
		// 3 gives insets 1, 1, 2, 2.
		int shrink = getLineWidth() / 2;
		int roundError = getLineWidth() % 2;
		return new Insets(shrink, shrink, shrink + roundError, shrink + roundError);
	}
	
	public void setDisplayGradient(boolean b)
	{
		fillGradient = b;
	}
	
	public void dispose()
	{
		fillImage.dispose();
	}
}
