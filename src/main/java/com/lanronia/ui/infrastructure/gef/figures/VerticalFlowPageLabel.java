/*
 * Shows the text of a child TextFlow turned to read upward. It reports the FlowPage's minimum and
 * preferred sizes with width and height swapped, and paintFigure draws the text itself. On
 * ordinary Graphics the text goes through GraphicsUtils.drawVerticalText; on SWTGraphicsSVG it is
 * drawn in black using that context's vertical-text mode. Both paths place the text with
 * getVerticalTextLocation.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.utils.GraphicsUtils;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;
import com.lanronia.ui.infrastructure.gef.figures.svg.SWTGraphicsSVG;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;

public class VerticalFlowPageLabel extends FlowPage implements ISVGSupport
{
	/**
	 * Nothing in this class changes the flag, so sizes are always swapped.
	 */
	private boolean mIsVertical = true;

	private TextFlow textFlow;
	
	public VerticalFlowPageLabel() {}

	/**
	 * Only this constructor sets textFlow, which painting and getVerticalTextLocation both read.
	 */
	public VerticalFlowPageLabel(TextFlow textFlow) 
	{
		this.textFlow = textFlow;
		this.add(textFlow);
	}

	@Override
	public Dimension getMinimumSize(int w, int h) 
	{
		Dimension dim = super.getMinimumSize(w, h);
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
		String subString = textFlow.getText();   
		    
        if ( mIsVertical && subString.length()>0 )
        {
            if ( !(graphics instanceof SWTGraphicsSVG) )
            {
                // The location is relative to this figure, so the origin is shifted by bounds.x/y
                // and shifted back afterwards; the SVG branch draws at the location without this
                // shift.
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
                    swtGraphicsSVG.drawText(textFlow.getText(), loc.x, loc.y);
                }
                finally
                {
                    // Restored in finally so an exception does not leave the shared SVG context in
                    // vertical mode.
                    swtGraphicsSVG.setTextVertical(vertical);
                }
            }
        }
		else
		{
			super.paintFigure(graphics);
		}
		// Hiding the child after each paint stops draw2d's child pass from drawing the horizontal
		// text over the turned copy; this runs whichever branch was taken.
		textFlow.setVisible(false);
	}
	
	protected Point getVerticalTextLocation()
	{
		Dimension subSize = textFlow.getClientArea().getSize();
		int x = 0, y = 0;
		// Centres the child's size, read turned: bounds 30x100 and an 80x14 client area give
		// x=(30-14)/2=8 and y=(100-80)/2=10.
		x = (this.bounds.width - subSize.height)/2;
		y = (this.bounds.height - subSize.width)/2;
	
		return new Point(x, y);
	}

	@Override
	public void generateSVG(Point location, SVGGraphics svgGraphics) 
	{				
	}
}
