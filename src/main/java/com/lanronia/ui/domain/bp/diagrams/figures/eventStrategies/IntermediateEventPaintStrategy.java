package com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies;

import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Base fill plus two concentric outlines: an outer one at half the stroke and an inner one at
 * calculateInset.
 */
public class IntermediateEventPaintStrategy extends EventPaintStrategy {
	
	/**
	 * Set only by the three-argument constructor.
	 */
	boolean dashedBorder = false;
	
	/**
	 * Represents the strategy to paint the intermediate event
	 * 
	 * @param flowType - event type
	 */
	public IntermediateEventPaintStrategy(EventFlow flowType) {
		super(flowType);
	}

	/**
	 * Represents the strategy to paint the intermediate event
	 * 
	 * @param flowType - event type
	 * @param displayGradient - flag to display the gradient
	 */
	public IntermediateEventPaintStrategy(EventFlow flowType, boolean displayGradient) {
		super(flowType, displayGradient);
	}
	
	/**
	 * Represents the strategy to paint the intermediate event
	 * 
	 * @param flowType - event type
	 * @param displayGradient - flag to display the gradient
	 * @param dashedBorder - flag to display the dashed border
	 */
	public IntermediateEventPaintStrategy(EventFlow flowType, boolean displayGradient, boolean dashedBorder) {
		super(flowType, displayGradient);
		this.dashedBorder = dashedBorder;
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
		super.paint(graphics, bounds, lineWidth);
		
		// When dashedBorder is set, both ovals are drawn dotted and one pixel wide. The shrink
		// below still uses the passed lineWidth.
		if (dashedBorder) {
			setGraphicsBorder(graphics, 1, new int[] { 1, 1 }, null);
		}
		
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(bounds);
		
		r.width--;
		r.height--;
		
		// For example, lineWidth 3 shrinks each side by 1, while widths 1 and 2 shrink by 0.
		r.shrink(
			(lineWidth - 1) / 2,
			(lineWidth - 1) / 2);
		graphics.drawOval(r.x,r.y,r.width,r.height);
		
		// shrink changed r in place, so it is reloaded from bounds before the inner oval.
		r.setBounds(bounds);
		
		r.width--;
		r.height--;
		
		int inset = calculateInset(r, lineWidth);
		r.shrink(inset, inset);
		graphics.drawOval(r);
		
		// Sets line width to 0 and line style to 1 after both ovals are drawn.
		if (dashedBorder) {
			setGraphicsBorder(graphics, 0, null, 1);
		}
	}	
	
	/**
	 * Any argument left null leaves that setting unchanged.
	 */
	private void setGraphicsBorder(Graphics graphics, Integer lineWidth, int[] dashedLineStyle, Integer lineStyle) {
		if(lineWidth != null) 
			graphics.setLineWidth(lineWidth);
		
		if(dashedLineStyle != null) 
			graphics.setLineDash(dashedLineStyle);
		
		if(lineStyle != null)
			graphics.setLineStyle(lineStyle);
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
		
		// Both SVG ovals use a solid stroke of lineWidth. dashedBorder affects only paint.
		BasicStroke stroke = new BasicStroke(lineWidth);
		svgGraphics.setStroke(stroke);
		svgGraphics.drawOval(r.x,r.y,r.width,r.height);
		
		// shrink changed r in place, so it is reloaded from bounds before the inner oval.
		r.setBounds(bounds);
		
		r.width--;
		r.height--;
	
		int inset = calculateInset(r, lineWidth);
		r.shrink(inset, inset);
		svgGraphics.drawOval(r.x,r.y,r.width,r.height);
	}
}
