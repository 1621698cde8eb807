/*
 * A Label whose text can be turned to read upward. With the vertical flag set, the minimum and
 * preferred sizes swap width and height, and paintFigure draws the possibly shortened text itself.
 * It uses GraphicsUtils.drawVerticalText or, on SWTGraphicsSVG, that context's vertical-text mode.
 * getVerticalTextLocation places the text from the icon alignment, generateSVG writes it through
 * SVGGraphics, and paint runs only when ComponentFigureHelper allows it.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.utils.GraphicsUtils;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;
import com.lanronia.ui.infrastructure.gef.figures.svg.SWTGraphicsSVG;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

public class VerticalLabel extends Label implements ISVGSupport {

	private boolean mIsVertical = true;

	/**
	 * The flag stays true here; only the boolean constructor can turn it off, which makes the
	 * figure behave as an ordinary Label.
	 */
	public VerticalLabel() 
	{
	    setRequestFocusEnabled(true);
	}

	public VerticalLabel(boolean isVertical) 
	{
		mIsVertical = isVertical;
	    setRequestFocusEnabled(true);
	}
	
	@Override
	public Dimension getMinimumSize(int w, int h) 
	{
	    // Recomputed on every call into the inherited minSize field: the layout manager's minimum,
	    // if there is a layout manager, united with the text-and-icon size plus insets, then
	    // swapped.
	    minSize = new Dimension();
	    if (getLayoutManager() != null)
	        minSize.setSize(getLayoutManager().getMinimumSize(this, w, h));
	    Dimension labelSize = calculateLabelSize(FigureUtilities.getTextExtents(getText(), getFont()));
	    Insets insets = getInsets();
	    labelSize.expand(insets.getWidth(), insets.getHeight());
	    
    
	    minSize.union(labelSize);
    
	    Dimension dim = minSize;
	    if ( mIsVertical ) {
	        dim = new Dimension(dim.height, dim.width);
	    }
	    return dim;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) 
	{
	    Dimension dim = super.getPreferredSize(wHint, hHint);
	    if ( mIsVertical ) {
	        dim = new Dimension(dim.height, dim.width);
	    }
	    return dim;
	}

	@Override
	protected void paintFigure(Graphics graphics) 
	{
		String subString = getSubStringText();

		// Empty text falls through to Label's own painting even when the flag is set.
		if ( mIsVertical && subString.length()>0 )
		{
			if ( !(graphics instanceof SWTGraphicsSVG) ) 
			{
				graphics.translate(this.bounds.x, this.bounds.y);
				Point loc = this.getVerticalTextLocation();
				GraphicsUtils.drawVerticalText(subString, loc.x, loc.y, graphics, SWT.UP);
				graphics.translate(-this.bounds.x, -this.bounds.y);
			}
			else 
			{
				SWTGraphicsSVG swtGraphicsSVG = (SWTGraphicsSVG) graphics;
				boolean vertical = swtGraphicsSVG.isTextVertical();
				try {
					swtGraphicsSVG.setTextVertical(true);
					Point loc = this.getVerticalTextLocation();
					swtGraphicsSVG.setForegroundColor(ColorConstants.black);
					swtGraphicsSVG.drawText(getSubStringText(), loc.x, loc.y);
				}
				finally 
				{
					swtGraphicsSVG.setTextVertical(vertical);
				}
			}
		}
		else
		{
			super.paintFigure(graphics);
		}
	}

	protected Point getVerticalTextLocation() 
	{
		Dimension subSize = getSubStringTextSize();
		int x = 0, y = 0;
		// Keyed on the icon alignment: NORTH centres the text across and puts it at the bottom,
		// CENTER centres it both ways, and RIGHT puts it at the right edge and top. Any other
		// value leaves (0,0). For example, NORTH with bounds 40x100 and text 60 wide and 12 high
		// gives x=14 and y=40.
		switch (getIconAlignment()) 
		{
			case PositionConstants.NORTH : 
				x = (this.bounds.width - subSize.height)/2; 
				y = this.bounds.height - subSize.width; 
				break;
			case PositionConstants.CENTER : 
				x = (this.bounds.width - subSize.height)/2;
				y = (this.bounds.height - subSize.width)/2;
				break;
			case PositionConstants.RIGHT : 
				x = this.bounds.width - subSize.height; 
				y = 0; 
				break;
		}
	
		return new Point(x, y);
	}

	@Override
	public void generateSVG(Point location, SVGGraphics svgGraphics) 
	{			
		svgGraphics.setForegroundColor(ColorConstants.black);
		// The text bounds are read turned: x gains the height and y gains the width, both offset
		// by location.
		svgGraphics.drawStringVertical(getSubStringText(),
				location.x + getTextBounds().x + getTextBounds().height,
				location.y + getTextBounds().y + getTextBounds().width);
	}
	
	@Override
	public void paint(Graphics graphics) 
	{
		// The whole paint, children and border included, is skipped when the helper returns false.
		if(ComponentFigureHelper.paintComponentFigure(this))
		    super.paint(graphics);
	}
}
