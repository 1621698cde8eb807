/*
 * Draws an event node as a circle. The outline is painted by a strategy chosen from the event
 * flow, and the inner marker is painted by the event type. Painting draws an offset shadow, then
 * the strategy's circle in the remaining body, then the type marker inside the strategy's marker
 * inset. Connection anchors come from a helper that lets anchors slide around the ellipse. The
 * gradient and shadow flags are pushed into the current strategy, while the dashed flag only
 * reaches a strategy when one is next built.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies.EndEventPaintStrategy;
import com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies.EventPaintStrategy;
import com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies.IntermediateEventPaintStrategy;
import com.lanronia.ui.domain.bp.diagrams.figures.eventStrategies.StartEventPaintStrategy;
import com.lanronia.ui.infrastructure.gef.figures.AnchorableFigureImpl;
import com.lanronia.ui.infrastructure.gef.figures.IDockableFigure;
import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.SlidableEllipseAnchor;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;
import org.eclipse.swt.graphics.Color;

public class BPEventFigure extends Ellipse implements IOvalAnchorableFigure, IAnchorableFigure, ISVGSupport, IShadowFigure, IGradientFigure, IDockableFigure {
	
	private EventPaintStrategy paintStrategy;
	private EventType mType = EventType.None;
	private boolean fillTrigger = false;
	private boolean isDashedCircle = false;
	private boolean displayGradient = true;
	private boolean isShadowed = true;
	private int mShadowSize = 3;
	/**
	 * This SWT colour is released in dispose.
	 */
	private Color mShadowColor = new Color(null, ShadowFigure.DEFAULT_SHADOW_RGB);
	
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this) {
		@Override
		protected ConnectionAnchor createAnchor(PrecisionPoint p) {
			if ( p == null)
				return createAnchor();
			else 
				return new SlidableEllipseAnchor(BPEventFigure.this, p);
		}
		
		@Override
		protected ConnectionAnchor createAnchor() {
			return new SlidableEllipseAnchor(BPEventFigure.this);
		}
		
		@Override
		protected double getSlidableAnchorArea() {
			return .75;
		}
		
		// The point is relative to the figure, with 0.5,0.5 at the centre. The radius squared
		// starts at (0.75/2)^2 = 0.140625, and a zoom of 0.5 adds 0.25 to it, giving 0.390625. So
		// (0.8, 0.5) gives 0.09, which falls inside and yields the default anchor.
		@Override
		protected boolean isDefaultAnchorArea(PrecisionPoint p) {
			double r = (getSlidableAnchorArea()) / 2.0;
			r = r*r;
			double zoom = getZoomLevel();
			if ( zoom < 1.0) {
				double diff = 1 - zoom;
				r += diff/2.0;
			}
			double centeredX = p.preciseX - 0.5;
			double centeredY = p.preciseY - 0.5;
			double lengthSqrd = centeredX * centeredX + centeredY * centeredY;
			if ( lengthSqrd <= r)
				return true;
			return false;
		}
	};
	
	public BPEventFigure() {
		super();
		setOpaque(true);
		setMinimumSize(new Dimension(20, 20));
		// Every figure starts with a start-event strategy until setFlow chooses another.
		setPaintStrategy(createFlowStrategy(EventFlow.Start));
	}

	public void setFlow(String flow) {
		setFlow(flow, false);
	}
	
	/**
	 * An unknown flow name makes valueOf throw; unlike setType, it is not caught here. A true
	 * isParent forces a new strategy even when the flow is unchanged, which picks up the current
	 * dashed and gradient flags.
	 */
	public void setFlow(String flow, Boolean isParent) {
		EventFlow newFlow = EventFlow.valueOf(flow);
		if ( paintStrategy.getFlowType() != (newFlow) || isParent) {
			setPaintStrategy(createFlowStrategy(newFlow));
			revalidate();
			repaint();
		}
	}
	
	/**
	 * No repaint happens here. The dashed flag is only read when a strategy is next built, and the
	 * fill flag on the next paint.
	 */
	public void setGraphicalProperties(boolean isdashed, boolean isfill) {
		this.isDashedCircle = isdashed;
		this.fillTrigger = isfill;
	}
	public void setType(String type) {
		setType(type, false);
	}

	/**
	 * An unknown type name is printed and ignored, leaving the current type as it was.
	 */
	public void setType(String type, Boolean isParent) {
		try {
			EventType newType = EventType.valueOf(type);
			if ( mType != newType || isParent ) {
				mType = newType;
				revalidate();
				repaint();
			}
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		}		
	}
	/**
	 * The flag is also kept on this figure so that strategies built later start with the same
	 * setting.
	 */
	public void setDisplayGradient(boolean b) {
		this.displayGradient = b;
		paintStrategy.setDisplayGradient(displayGradient);
	}
	public void setDisplayShadow(boolean b) {
		this.isShadowed  = b;
		paintStrategy.setDisplayShadow(b);
	}

	@Override
	public void setBounds(Rectangle rect) {
		// The caller's rectangle is squared to its longer side, so 30x20 becomes 30x30.
		int max = Math.max(rect.width, rect.height);
		rect.width = rect.height = max;
		super.setBounds(rect);
	}
	
	public ConnectionAnchor getConnectionAnchor(String terminal) {
		return anchorableFigureImpl.getConnectionAnchor(terminal);
	}

	public String getConnectionAnchorTerminal(ConnectionAnchor c) {
		return anchorableFigureImpl.getConnectionAnchorTerminal(c);
	}

	public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
		return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
	}

	public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
		return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
	}

	@Override
	public void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();
		r = paintShadow(graphics, r);
		paintStrategy.paint(graphics, r, lineWidth);
		r.crop(paintStrategy.getMarkerInset());
		mType.paint(graphics, r, fillTrigger);
	}

	/**
	 * With 40x40 bounds and a shadow size of 3, the body is 37x37 at the origin. The shadow is
	 * moved to 3,3 and then trimmed to 4,4 36x36. Pushing and popping the state restores the
	 * background colour even if the strategy throws.
	 */
	private Rectangle paintShadow(Graphics graphics, Rectangle r) {
		if (!isShadowed)
			return r;
		Rectangle body = r.getCropped(new Insets(0, 0, mShadowSize, mShadowSize));
		Rectangle shadow = body.getTranslated(mShadowSize, mShadowSize);
		shadow.crop(new Insets(1, 1, 0, 0));

		graphics.pushState();
		try {
			graphics.setBackgroundColor(mShadowColor);
			paintStrategy.paintShadow(graphics, shadow);
		} finally {
			graphics.popState();
		}
		return body;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Preferred size is a square on the smaller given hint, or the minimum size without hints.
		int min = (wHint < 0 || hHint < 0) ? Math.max(wHint, hHint) : Math.min(wHint, hHint);
		// Hints of (-1, 50) give 50 and (40, 60) give 40. With no hints, the 20x20 minimum is
		// used.
		if (min < 0) {
			min = Math.max(getMinimumSize().width, getMinimumSize().height);
		}
		return new Dimension(min, min);
	}

	public void generateSVG(Point location, SVGGraphics svgGraphics) {

		Rectangle rect = getBounds().getCopy();
		// Only the origin is replaced by the given location; the width and height stay those of
		// the bounds.
		rect.x = location.x;
		rect.y = location.y;

		paintStrategy.generateSVG(this, svgGraphics, rect, lineWidth);
	}

	private void setPaintStrategy(EventPaintStrategy paintStrategy) {	
		// The outgoing strategy is disposed before it is replaced.
		if ( this.paintStrategy != null) {
			this.paintStrategy.dispose();
		}
		this.paintStrategy = paintStrategy;
	}
	
	private EventPaintStrategy createFlowStrategy(EventFlow flowType) {
		switch(flowType) {
		case Start: 
			return new StartEventPaintStrategy(flowType, displayGradient, isDashedCircle);
		case Intermediate:
			return new IntermediateEventPaintStrategy(flowType, displayGradient, isDashedCircle);
		case End: 
			// End and OffPage strategies are built without the dashed flag, and OffPage reuses the
			// intermediate painter.
			return new EndEventPaintStrategy(flowType, displayGradient);
		case OffPage:
			return new IntermediateEventPaintStrategy(flowType, displayGradient);
		default:
			return new EventPaintStrategy(flowType, displayGradient);
		}
	}

	public EventFlow getEventFlow() {
		return paintStrategy.getFlowType();
	}

	public EventType getEventType() {
		return mType;
	}

	public Rectangle getOvalBounds() {
		return getBounds();
	}
	
	public void dispose(){
		this.paintStrategy.dispose();
		mShadowColor.dispose();
	}

	public boolean isDockToCenter() {
		return true;
	}

	/**
	 * Returns true when the absolute anchor lies nearer the top or bottom edge. In a 100x100 box
	 * at the origin, (50, 5) gives deltaX 50 and deltaY 5, so it returns true.
	 */
	public boolean isAnchorCloserToHorizontalEdges(Point anchor) {
		Rectangle rect = new Rectangle(getBounds());
		translateToAbsolute(rect);
		int deltaX = Math.min(Math.abs(anchor.x - rect.getLeft().x), Math.abs(anchor.x - rect.getRight().x));
		int deltaY = Math.min(Math.abs(anchor.y - rect.getBottom().y), Math.abs(anchor.y - rect.getTop().y));
		if (deltaX > deltaY) {
			return true;
		}
		return false;
	}

	public Rectangle getShadowlessBounds() {
		Rectangle rect = getBounds().getCopy();
		// This crop matches the body area that paintShadow leaves for the circle.
		if ( isShadowed ) 
			rect = rect.getCropped(new Insets(0, 0, mShadowSize, mShadowSize));
		return rect;
	}

}
