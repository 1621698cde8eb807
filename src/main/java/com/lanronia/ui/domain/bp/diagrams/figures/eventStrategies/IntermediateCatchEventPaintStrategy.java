package com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies;

import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Base fill plus one outline, set in from the bounds by calculateInset.
 */
public class IntermediateCatchEventPaintStrategy extends EventPaintStrategy {
	/**
	 * Represents the strategy to paint the intermediate catch event
	 * 
	 * @param flowType - event type
	 */
	public IntermediateCatchEventPaintStrategy(EventFlow flowType) {
		super(flowType);
	}

	/**
	 * Represents the strategy to paint the intermediate catch event
	 * 
	 * @param flowType - event type
	 * @param displayGradient - flag to display the gradient
	 */
	public IntermediateCatchEventPaintStrategy(EventFlow flowType, boolean displayGradient) {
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
		// The fill comes first so the outline is drawn over it.
		super.paint(graphics, bounds, lineWidth);
		Rectangle r = Rectangle.SINGLETON;
		 r.setBounds(bounds);
		
		// One pixel is taken off because drawOval covers width + 1 by height + 1. calculateInset
		// then sees the reduced width.
		r.width--;
		r.height--;
		
		int inset = calculateInset(r, lineWidth);
		r.shrink(inset, inset);
		graphics.drawOval(r);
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
		super.generateSVG(figure, svgGraphics, bounds, lineWidth);
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(bounds);
	
		r.width--;
		r.height--;
		
		// Same geometry as paint, so the screen and SVG output match.
		int inset = calculateInset(r, lineWidth);
		r.shrink(inset, inset);
		svgGraphics.drawOval(r.x,r.y,r.width,r.height);
	}
}
