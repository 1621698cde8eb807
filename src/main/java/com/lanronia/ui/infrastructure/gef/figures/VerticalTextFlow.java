/*
 * A TextFlow that, when vertical, reports swapped sizes and transposes any bounds it is given. It
 * paints by drawing its text horizontally into an off-screen image, rotating that image with
 * SWT.UP and drawing the result at the figure's origin. With the flag off, every override defers
 * to TextFlow.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.utils.GraphicsUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class VerticalTextFlow extends TextFlow implements INameFigure{
	private boolean isVertical = true;

	public VerticalTextFlow() 
	{
	    setRequestFocusEnabled(true);
	}
	
	/**
	 * The new value is read on the next size, bounds or paint call; nothing is laid out or
	 * repainted here.
	 */
	public void setVertical(boolean isVertical)
	{
		this.isVertical = isVertical;		
	}
	
	@Override
	public Dimension getMinimumSize(int w, int h) 
	{
		Dimension dim = super.getMinimumSize(w, h);
	    if ( isVertical ) {
	        dim = new Dimension(dim.height, dim.width);
	    }
	    return dim;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) 
	{
	    Dimension dim = super.getPreferredSize(wHint, hHint);
	    if ( isVertical ) {
	        dim = new Dimension(dim.height, dim.width);
	    }
	    return dim;
	}
	
	@Override
	protected void paintFigure(Graphics g) 
	{
		if (!isVertical) {
			super.paintFigure(g);
			return;
		}
		
		Display display = Display.getCurrent();
		if (display == null) {
			// Image and GC need the SWT display thread; off that thread getCurrent is null and
			// SWT.error throws.
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}

		Dimension dim = this.getPreferredSize();
		// should create image for vertical draw 
		Image textImage = new Image(display, dim.height,
				dim.width);
		GC textGc = new GC(textImage);
		textGc.setForeground(g.getForegroundColor());
		textGc.setBackground(g.getBackgroundColor());
		textGc.setFont(g.getFont());
		Graphics textGraphics = new SWTGraphics(textGc);
		super.paintFigure(textGraphics);
		// The GC and both images hold native resources, so each is disposed as soon as it is no
		// longer needed.
		textGraphics.dispose();
		textGc.dispose();
		Image rotated = GraphicsUtils.createRotatedImage(textImage, SWT.UP);
		
		g.drawImage(rotated, 0, 0);
		rotated.dispose();
		textImage.dispose();
	}	
	
	@Override
	public void setBounds(Rectangle r) 
	{
		Transposer transposer = new Transposer();
		transposer.setEnabled(isVertical);
		// Swaps x with y and width with height when vertical, so (5,10,20,120) becomes
		// (10,5,120,20).
		Rectangle rect = transposer.t(r);
		super.setBounds(rect);
	}
    
    
	protected Point getVerticalTextLocation()
	{
	    Rectangle textArea = this.getClientArea().getCopy();
	    // Only the size is used afterwards; in absolute terms it differs from the local size when
	    // an ancestor scales, so a zoom of 2 doubles both sides.
	    this.translateToAbsolute(textArea);
        
	    Dimension subSize = textArea.getSize();
	    int x = 0, y = 0;
	    x = (this.bounds.width - subSize.height)/2;
	    y = (this.bounds.height - subSize.width)/2;
    
	    return new Point(x, y);
	}
}
