/*
 * Base painter for event ovals. paint fills the bounds with an oval through a shared gradient
 * image, and generateSVG fills the same oval in the figure's background colour. Subclass
 * strategies build on both, drawing rings or borders inside bounds shrunk by calculateInset.
 * dispose releases the fill image.
 */
package com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies;

import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
import com.lanronia.ui.infrastructure.gef.figures.GradientFillImage;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.services.IDisposable;

public class EventPaintStrategy 
	implements IDisposable 
{
	private final EventFlow flowType;
	private RGB mGradientColor = RgbConstants.lightBlue;
	protected boolean displayGradient;
	protected boolean displayShadow;
	
	private final GradientFillImage fillImage = new GradientFillImage();
	
	public EventPaintStrategy(EventFlow flowType) {
		this(flowType, true);
	}
	
	public EventPaintStrategy(EventFlow flowType, boolean displayGradient) {
		this.flowType = flowType;
		this.displayGradient = displayGradient;
	}

	public void paintShadow(Graphics graphics, Rectangle bounds) {
		graphics.fillOval(bounds);		
	}

	public void generateSVG(IFigure figure, SVGGraphics svgGraphics, Rectangle rect, int lineWidth) {
		svgGraphics.setForegroundColor(figure.getBackgroundColor());
		svgGraphics.fillOval(rect.x, rect.y, rect.width, rect.height);
		svgGraphics.popState();
	}
	
	public void paint(Graphics graphics, Rectangle bounds, int lineWidth) {
		fillBackground(graphics, bounds);
	}
	
	protected void fillBackground(Graphics graphics, Rectangle r) {
		fillImage.setBounds(r);
		
		// With the gradient on, colours run from the current background to mGradientColor; with it
		// off, both ends are the background, so the fill is flat.
		if(displayGradient)
			fillImage.setColors(graphics.getBackgroundColor().getRGB(), mGradientColor);
		else
			fillImage.setColors(graphics.getBackgroundColor().getRGB(), graphics.getBackgroundColor().getRGB());
		
		fillImage.fillOval(r);
		fillImage.paint(graphics);			
	}
	
	/**
	 * Half of (lineWidth - 1) plus one sixth of the width, so rings scale with size: lineWidth 1
	 * and width 60 give (0 + 10) / 2 = 5; lineWidth 3 and width 36 give (2 + 6) / 2 = 4.
	 */
	protected int calculateInset(Rectangle r, int lineWidth) {
		return (lineWidth - 1 + r.width / 6) / 2;
	}
	
	public EventFlow getFlowType() {
		return flowType;
	}
	
	public void setDisplayGradient(boolean gradient) {
		this.displayGradient = gradient;
	}
	
	public void setDisplayShadow(boolean shadow) {
		this.displayShadow = shadow;
	}
	
	/**
	 * Default marker inset is one pixel on the bottom and right; end and start strategies override
	 * it with zero insets.
	 */
	public Insets getMarkerInset(){
		return new Insets(0,0,1,1);
	}

	@Override
	public void dispose() {
		fillImage.dispose();
	}
}
