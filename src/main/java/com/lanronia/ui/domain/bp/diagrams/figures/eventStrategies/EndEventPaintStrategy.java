package com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies;

import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Draws a filled ring: a full disc in the foreground colour, then a smaller oval with the
 * background fill inside it.
 */
public class EndEventPaintStrategy extends EventPaintStrategy {
	/**
	 * Represents the strategy to paint the end event
	 * 
	 * @param flowType - event type
	 */
	public EndEventPaintStrategy(EventFlow flowType) {
		super(flowType);
	}

	/**
	 * Represents the strategy to paint the end event
	 * 
	 * @param flowType - event type
	 * @param displayGradient - flag to display the gradient
	 */
	public EndEventPaintStrategy(EventFlow flowType, boolean displayGradient) {
		super(flowType, displayGradient);
	}
	
	/**
	 * Paint the element
	 * 
	 * @param graphics - graphics reference
	 * @param bounds - bounds
	 * @param lineWidth - line width 
	 */
	@Override
	public void paint(Graphics graphics, Rectangle bounds, int lineWidth) {
		// background
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(bounds);
		
		// With a shadow, the outer disc grows by one pixel.
		if(displayShadow) {
			r.width ++;
			r.height ++;
		}
		
		// draw border
		graphics.pushState();
		graphics.setBackgroundColor(graphics.getForegroundColor());
		graphics.fillOval(r);
		graphics.popState();
		
		// The outer-disc step left r altered, so it is reloaded from bounds.
		r.setBounds(bounds);
		
		int inset = calculateInset(r, lineWidth);
		r.shrink(inset, inset);
		
		// Without a shadow, the inner oval is one pixel smaller instead.
		if(!displayShadow) {
			r.width --;
			r.height --;
		}
		
		fillBackground(graphics, r);
	}
	
	/**
	 * Generate SVG representation of the event
	 * 
	 * @param figure - the event figure
	 * @param svgGraphics - the SVGGraphics object
	 * @param bounds - bounds to render
	 * @param lineWidth - line width for drawing
	 */
	@Override
	public void generateSVG(IFigure figure, SVGGraphics svgGraphics, Rectangle bounds, int lineWidth) {
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(bounds);
		
		r.width--;
		r.height--;
		
		r.shrink(
			(lineWidth - 1)/ 2,
			(lineWidth - 1) / 2);
		
		// draw border
		svgGraphics.setForegroundColor(figure.getForegroundColor());
		// In SVG, fillOval uses the foreground colour, so that colour is switched between the
		// outer and inner ovals.
		svgGraphics.fillOval(r);
		
		r.setBounds(bounds);
	
		r.width--;
		r.height--;
		
		int inset = calculateInset(r, lineWidth);
		r.shrink(inset, inset);
		
		svgGraphics.setForegroundColor(figure.getBackgroundColor());
		svgGraphics.fillOval(r);
	}
	
	/**
	 * Returns the inset for the element
	 */
	@Override
	public Insets getMarkerInset(){
		// No marker inset, unlike the base default of one pixel at the bottom and right.
		return new Insets(0,0,0,0);
	}
}
