package com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies;

import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Paints the base fill, then a single dotted circle outline inside the bounds.
 */
public class BoundaryEventPaintStrategy extends EventPaintStrategy {
	/**
	 * Represents the strategy to paint the boundary event
	 * 
	 * @param flowType - event type
	 */
	public BoundaryEventPaintStrategy(EventFlow flowType) {
		super(flowType);
	}

	/**
	 * Represents the strategy to paint the boundary event
	 * 
	 * @param flowType - event type
	 * @param displayGradient - flag to display the gradient
	 */
	public BoundaryEventPaintStrategy(EventFlow flowType, boolean displayGradient) {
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
		// The base fill goes first, so the outline drawn below lands on top of it.
		super.paint(graphics, bounds, lineWidth);
		// SINGLETON is a shared static scratch rectangle. It is loaded from bounds here and not
		// trusted to hold anything from before.
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(bounds);
		
		// drawOval covers width + 1 by height + 1 pixels, so one pixel is taken off to keep the
		// outline inside bounds.
		r.width--;
		r.height--;
		
		dashedBorder(graphics);
		
		// Pulls the outline in by half the stroke. For example, lineWidth 3 shrinks each side by
		// 1, while widths 1 and 2 shrink by 0.
		r.shrink(
			(lineWidth - 1) / 2,
			(lineWidth - 1) / 2);
		graphics.drawOval(r.x,r.y,r.width,r.height);		
	}
	
	private void dashedBorder(Graphics graphics) {
		graphics.setLineWidth(1);
		graphics.setLineDash(new int[] { 1, 1 });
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
		
		r.shrink(
			(lineWidth - 1) / 2,
			(lineWidth - 1) / 2);
		
		svgGraphics.setForegroundColor(figure.getForegroundColor());
		
		// The SVG outline is solid, with a stroke of lineWidth.
		BasicStroke stroke = new BasicStroke(lineWidth);
		svgGraphics.setStroke(stroke);
		svgGraphics.drawOval(r.x,r.y,r.width,r.height);
	}
}
