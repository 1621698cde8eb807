/*
 * Paints a gateway diamond that is kept square and draws a marker for the gateway type over it
 * inside the client area. The type is chosen by enum name, and unknown names are printed and
 * ignored. Edge tests for anchors measure against the parent figure's bounds rather than the
 * diamond's own.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.Diamond;
import com.lanronia.ui.infrastructure.gef.figures.IDockableFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class BPGatewayTypeFigure extends Diamond implements ISVGSupport, IDockableFigure, IShadowFigure {
	private GatewayType mType = GatewayType.DataBasedWithoutMarker;

	public BPGatewayTypeFigure() {
		super();
		setOpaque(true);
		setMinimumSize(new Dimension(20, 20));
	}

	public void setType(String type) {
		try {
			// An unknown name leaves the current type unchanged; redrawing happens only when the
			// type actually changes.
			GatewayType newType = GatewayType.valueOf(type);
			if ( mType != newType) {
				mType = newType;
				revalidate();
				repaint();
			}
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		// The caller's rectangle is squared to its longer side, so 20x35 becomes 35x35.
		int max = Math.max(rect.width, rect.height);
		rect.width = rect.height = max;
		super.setBounds(rect);
	}

	@Override
	public void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle r = getClientArea();
		// The marker is drawn after the inherited diamond so it appears on top.
		mType.paint(graphics, r);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Preferred size is a square on the smaller given hint, or the minimum size without hints.
		int min = (wHint < 0 || hHint < 0) ? Math.max(wHint, hHint) : Math.min(wHint, hHint);
		// Hints of (50, -1) give 50 and (40, 60) give 40. With no hints, the 20x20 minimum
		// applies.
		if (min < 0) {
			min = Math.max(getMinimumSize().width, getMinimumSize().height);
		}
		return new Dimension(min, min);
	}

	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		super.generateSVG(location, svgGraphics);
	}

	public boolean isDockToCenter() {
		return true;
	}

	/**
	 * Distances are measured against the parent's absolute bounds, not the diamond's. The method
	 * returns true when the anchor is nearer the top or bottom edge than the left or right.
	 */
	public boolean isAnchorCloserToHorizontalEdges(Point anchor) {
		Rectangle rect = new Rectangle(getParent().getBounds());
		getParent().translateToAbsolute(rect);
		int deltaX = Math.min(Math.abs(anchor.x - rect.getLeft().x), Math.abs(anchor.x - rect.getRight().x));
		int deltaY = Math.min(Math.abs(anchor.y - rect.getBottom().y), Math.abs(anchor.y - rect.getTop().y));
		if (deltaX > deltaY) {
			return true;
		}
		return false;
	}
}
