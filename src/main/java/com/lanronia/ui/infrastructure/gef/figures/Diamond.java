package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Diamond polygon drawn inside square bounds, with an optional drop shadow offset down and right
 * by mShadowSize. Connection anchors favour the four tips.
 */
public class Diamond extends GradientPolygon implements IAnchorableFigure,
		ISVGSupport, IShadowFigure {

	private boolean isShadowed = true;
	private int mShadowSize = 3;
	private Color mShadowColor = null;

	protected static final double TIP_TOLERANCE = 0.15d;

	public Diamond() {
		setFillGradient(true);
		setOpaque(true);
		setMinimumSize(new Dimension(20, 20));
	}

	@Override
	public void setBounds(Rectangle bounds) {
		// This resizes the caller's rectangle in place, for example 40x30 becomes 40x40, so the
		// polygon and the stored bounds agree.
		ensureSquareBounds(bounds);
		setPoints(createPointList(bounds));
		super.setBounds(bounds);
	}

	/**
	 * Ensures that the width and height of the bounds are the same. If not, it
	 * resize the bounds to use the largest of the two values for both width &
	 * height.
	 * 
	 * @param rect
	 *            bounds to be checked
	 */
	private void ensureSquareBounds(Rectangle rect) {
		int max = Math.max(rect.width, rect.height);
		rect.width = max;
		rect.height = max;
	}

	/**
	 * Given a rectangular bounds the method would calculate a new set of points
	 * for a <code>Diamond</code>
	 * 
	 * @param r
	 *            the bounds
	 * @return new diamond points
	 */
	private PointList createPointList(Rectangle r) {
		// Instantiate a rectangle from draw2d shared object to calculate the
		// new points.
		Rectangle rect = Rectangle.SINGLETON.setBounds(r);

		// Line-width insets are cropped only when shadowed. The shadow insets below are zero when
		// unshadowed.
		if (isShadowed) {
			rect.crop(getLineWidthInsets());
		}
		// Keeps the shadow strip free. With a 40x40 box and a shadow of 3, the diamond fits in
		// 37x37 before line-width insets.
		rect.crop(getShadowInsets());

		// collect the points to create a diamond shape using the new rectangle
		PointList pointList = new PointList();
		pointList.addPoint(rect.getLeft()); // West
		pointList.addPoint(rect.getTop()); // North
		pointList.addPoint(rect.getRight()); // East
		pointList.addPoint(rect.getBottom()); // South
		// The anchor code reads indices 0..3 as west, north, east and south, so this order must be
		// kept.
		pointList.addPoint(rect.getLeft()); // Go back to West to close the
											// polygon

		return pointList;
	}

	private Insets getShadowInsets() {
		if (!isShadowed) {
			return new Insets(0, 0, 0, 0);
		}
		// The shadow only extends right and bottom, matching the translation in fillShadow.
		return new Insets(0, 0, mShadowSize, mShadowSize);
	}
	/**
	 * For 2D diagrams, a diamond is an IAnchorableFigure.
	 */
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(
			this) {

		@Override
		protected ConnectionAnchor createAnchor(PrecisionPoint p) {

			// With no reference point, this falls back to the plain slidable anchor.
			if (p == null)
				return createAnchor();

			p = calculateDiamondTipAnchorLocation(p);
			return new SlidablePolygonAnchor(Diamond.this, p);

		}

		/**
		 * Calculates a point based on a diamond's tip being favored, given a raw
		 * precision point to start with.
		 *
		 * @param rawPrecisionPoint
		 *            the raw precision point of interest
		 * @return a diamond tip biased precision point
		 */
		private PrecisionPoint calculateDiamondTipAnchorLocation(
				PrecisionPoint rawPrecisionPoint) {

			PrecisionPoint l_precisionPoint = rawPrecisionPoint;


			//if shadow figure needs to use centered anchor this flag will be used
			if (!useTipBiasCalculation ) {
				return l_precisionPoint;
			}
			
			// Guards the reads of indices 0..3 below.
			if (getPoints().size() < 4) {
				// If we don't have enough points then center the anchor
				return new PrecisionPoint(.5, .5);
			}
			// The points from the diamond shape
			Point l_left = getPoints().getPoint(0);
			Point l_top = getPoints().getPoint(1);
			Point l_right = getPoints().getPoint(2);
			Point l_bottom = getPoints().getPoint(3);

			// The center
			Point l_center = new Point(l_top.x, l_left.y);
			Dimension size = new Dimension(l_right.x - l_left.x, l_bottom.y
					- l_top.y);

			//if shadow figure needs to use centered anchor this flag will be used
			if(useCenter) {
				return createTipPrecisionPoint(l_center, size);
			}
			
			// Bias the tip of the diamond.
			if (l_precisionPoint.preciseX <= TIP_TOLERANCE
					&& l_precisionPoint.preciseY >= .35d
					&& l_precisionPoint.preciseY <= .65d) {
				return createTipPrecisionPoint(l_left, size);

			} else if (l_precisionPoint.preciseX >= .85d
					&& l_precisionPoint.preciseY >= .35d
					&& l_precisionPoint.preciseY <= .65d) {

				return createTipPrecisionPoint(l_right, size);
			} else if (l_precisionPoint.preciseY <= TIP_TOLERANCE
					&& l_precisionPoint.preciseX >= .35d
					&& l_precisionPoint.preciseX <= .65d) {

				return createTipPrecisionPoint(l_top, size);
			} else if (l_precisionPoint.preciseY >= .85d
					&& l_precisionPoint.preciseX >= .35d
					&& l_precisionPoint.preciseX <= .65d) {

				return createTipPrecisionPoint(l_bottom, size);
			} else {
				return createTipPrecisionPoint(l_center, size);
			}

		}


		/**
		 * Create a precision point based on a raw point and a dimension
		 * 
		 * @param tipLocation
		 *            raw point
		 * @param size
		 *            dimension of interest
		 * @return a converted precision point
		 */
		private PrecisionPoint createTipPrecisionPoint(Point tipLocation, Dimension size) {
			// A zero width yields the centre, (0.5, 0.5).
			if(size.width ==0) { // avoid dividing by a zero width
				return new PrecisionPoint(.5, .5);
			}
			Point origin = getPoints().getBounds().getTopLeft();
			return new PrecisionPoint((double) (tipLocation.x - origin.x) / (double) size.width,
					(double) (tipLocation.y - origin.y) / (double) size.height);
		}

		/**
		 * For diamonds use SlidablePolygonAnchor.
		 */

		@Override
		protected ConnectionAnchor createAnchor() {
			return new SlidablePolygonAnchor(Diamond.this);
		}

		// At 100% zoom and above the area stays 0.4. At 75% it is 0.15. At 60% zoom or below it is
		// 0.
		@Override
		protected double getSlidableAnchorArea() {
			// The slidable area is 2/5; below 100% zoom it shrinks by the
			// difference from 100%, but never below zero.
			double area = 0.4d;
			double zoom = getZoomLevel();
			
			if(zoom < 1d) {
				//less than 100% - reduce the area by the difference
				double diff = 1d-zoom;
				area -= diff;
				//ensure the area does not become negative
				if(area <0.0d) {
					area = 0.0d;
				}
			}
			
			return area;
		}

	};

	@Override
	public ConnectionAnchor getConnectionAnchor(String terminal) {
		return anchorableFigureImpl.getConnectionAnchor(terminal);
	}

	@Override
	public String getConnectionAnchorTerminal(ConnectionAnchor c) {
		return anchorableFigureImpl.getConnectionAnchorTerminal(c);
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
		return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
		return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
	}
	
	@Override
	public void paintFigure(Graphics graphics) {
		// pushState and popState confine the round line join to this figure's painting.
		graphics.pushState();
		//setting the edge line join to round
		graphics.setLineJoin(SWT.JOIN_ROUND);
		super.paintFigure(graphics);
		graphics.popState();
	}

	/**
	 * Fill the color of this figure.
	 * 
	 * @param graphics
	 */
	@Override
	protected void fillShape(Graphics graphics) {
		// The shadow is filled first so the diamond body is painted over it.
		fillShadow(graphics);
		super.fillShape(graphics);

	}

	/**
	 * This method fill the drop shadow.
	 */
	private void fillShadow(Graphics graphics) {
		if (!isShadowed)
			return;
		PointList pointList = getPoints().getCopy();
		// This translates a copy, so the diamond's own points are not moved.
		pointList.performTranslate(mShadowSize, mShadowSize);
		graphics.pushState();
		try {
			graphics.setBackgroundColor(getShadowColor());
			graphics.fillPolygon(pointList);
		} finally {
			// Restores the background colour even if the fill throws.
			graphics.popState();
		}

	}

	@Override
	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		// The SVG output draws only the outline at the given offset, with no fill or shadow.
		svgGraphics.setForegroundColor(getForegroundColor());
		BasicStroke stroke = new BasicStroke(lineWidth);
		svgGraphics.setStroke(stroke);
		PointList pointList = new PointList();
		for (int i = 0; i < getPoints().size(); i++) {
			Point point = getPoints().getPoint(i);
			point.x += location.x;
			point.y += location.y;
			pointList.addPoint(point);
		}
		svgGraphics.drawPolygon(pointList);
	}

	@Override
	public Insets getInsets() {
		// Children and layout exclude both the line width and the shadow strip.
		return getLineWidthInsets().add(getShadowInsets());
	}

	private Color getShadowColor() {
		if (mShadowColor == null) {
			// Created once on first use and then reused for every paint.
			mShadowColor = new Color(null, ShadowFigure.DEFAULT_SHADOW_RGB);
		}
		return mShadowColor;
	}

	@Override
	public void removeNotify() {
		if (mShadowColor != null) {
			mShadowColor.dispose();
			mShadowColor = null;
		}
		super.removeNotify();
	}

	@Override
	public void setDisplayShadow(boolean b) {
		// The points are recomputed only on the next setBounds, so a change shows after the bounds
		// are set again.
		isShadowed = b;
	}

	/**
	 * When calculating the diamond anchor, the number of rays impacts how the
	 * anchor position responds. Sometimes, favoring a non-centered point is
	 * problematic since it does not allow for more than 2 rays to be cast on the
	 * diamond figure object. <br>
	 * Example usage: Association Class - Shadow Figure
	 */
	private boolean useTipBiasCalculation = true;

	/**
	 * When calculating the diamond anchor, the number of rays impacts how the
	 * anchor position responds. Therefore, default behavior of the shadow is to
	 * use a favored point. Sometimes, centering the point is useful since it may
	 * cast more than 2 rays and accentuate the reason for the narrow distance
	 * between the rays in connection renders. <br>
	 * Example usage: Dependency Relationship - Shadow Figure
	 */
	private boolean useCenter = false;
	
	
	/**
	 * Some diagrams change the anchoring position based on the shape of that
	 * diagram. Which is why we need to set it from the diagram customizations
	 * @param b
	 */
	public void setUseTipBiasCalculation(boolean b) {
		useTipBiasCalculation = b;
	}

	/**
	 * This has an effect only while tip bias is on, because the bias flag is checked first.
	 */
	public void setUseCenter(boolean b) {
		useCenter = b;
	}
	


	/**
	 * Answers the full bounds when tip bias calculation is off, otherwise the
	 * bounds *without a drop shadow effect*
	 * @return the rectangle drawn
	 */
	public Rectangle getDiamondBounds() {
		return !useTipBiasCalculation ? getBounds().getCopy() : getShadowlessBounds();
		
	}

	public Rectangle getShadowlessBounds() {
		Rectangle rect = getBounds().getCopy();
		
		// The same cropping as createPointList, giving the area the diamond polygon occupies.
		if (isShadowed) {
			rect.crop(getLineWidthInsets());
		}
		
		rect.crop(getShadowInsets());
		return rect;
	}
}
