/*
 * Draws a group as a dash-dot rounded box, with the name label stacked inside it and an import
 * label below it. The box sits in the BorderLayout center and the import label at the bottom. The
 * rounded outline uses the same size-based arc on screen and in SVG export. Hit testing accepts
 * only a 20-pixel frame along the edges, so the interior does not capture points. getAdapter
 * exposes the import label for IImportFigure requests.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;

/**
 * GroupFigure represents a group, drawn as a dashed rounded box with a label.
 * 
 */
public class GroupFigure extends NamedNodeFigure implements ISVGSupport, ISingleNodeFigure {
	private static final int TOP_MARGINS = 2;
	private static final int SIDE_MARGINS = 10;

	private GroupBox main = new GroupBox();
	private ImportLabel importLabel = new ImportLabel();

	/**
	 * Width of the edge frame that containsPoint treats as part of the group.
	 */
	private static final Insets PRIVATE_INSETS = new Insets(20);
	/**
	 * A static scratch rectangle that containsPoint overwrites on every call; every GroupFigure
	 * instance shares it.
	 */
	private static final Rectangle PRIVATE_BOUNDS = new Rectangle();

	/**
	 * The box which draws the Group itself.
	 */
	private class GroupBox extends FillFigure {
		@Override
		protected void paintBorder(Graphics graphics) {
			// Shrinking by one pixel keeps the right and bottom strokes inside the figure's
			// bounds.
			final Rectangle r = getBounds().getResized(-1, -1);
			// The arc grows with the box: a 200x100 box gives (200 + 100) / 10 = 30.
			final int arcWidth = (r.width + r.height) / 10;

			// pushState and popState keep the dash style and line width from carrying over into
			// later painting.
			graphics.pushState();
			graphics.setLineStyle(Graphics.LINE_DASHDOT);
			// A border width of 1 becomes line width 0, the thinnest line; any other width is used
			// as given.
			graphics.setLineWidth((GroupFigure.this.getBorderWidth() == 1) ? 0 : GroupFigure.this.getBorderWidth());
			graphics.drawRoundRectangle(r, arcWidth, arcWidth);
			graphics.popState();
		}
	}

	public GroupFigure() {
		add(main);

		StackLayout stackLayout = new StackLayout();
		main.setLayoutManager(stackLayout);
		main.setOpaque(false);

		IFigure labelFigure = getLabelFigure();
		stackLayout.setConstraint(labelFigure, BorderLayout.BOTTOM);
		main.add(labelFigure);

		add(importLabel);

		BorderLayout layout = new BorderLayout();
		setLayoutManager(layout);
		layout.setConstraint(main, BorderLayout.CENTER);
		layout.setConstraint(importLabel, BorderLayout.BOTTOM);
	}

	private IFigure getLabelFigure() {
		FlowPage label = getTextFlowPage();

		// Two pixels above and below the text and ten on each side; updateBorder later replaces
		// the side values.
		label.setBorder(new MarginBorder(TOP_MARGINS, SIDE_MARGINS, TOP_MARGINS, SIDE_MARGINS));

		// Layer to allow aligning text to correct relative position
		LayeredPane labelPane = new LayeredPane();
		labelPane.add(label);

		return labelPane;
	}

	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		svgGraphics.setForegroundColor(ColorConstants.black);
		Rectangle r = getBounds().getResized(-1, -1);
		// On/off lengths repeated along the outline: a 2-unit dot, a 5-unit gap, a 6-unit dash and
		// a 5-unit gap. This approximates the on-screen LINE_DASHDOT.
		float[] dash = new float[] { 2.0f, 5.0f, 6.0f, 5.0f };
		BasicStroke stroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
		svgGraphics.setStroke(stroke);

		// Uses the same arc formula as paintBorder, so the exported outline matches the screen.
		final int arcWidth = (r.width + r.height) / 10;
		svgGraphics.drawRoundRectangle(r, arcWidth, arcWidth);
	}

	@Override
	protected Figure getHandleFigure() {
		return main;
	}

	@Override
	public Object getAdapter(Class adapter) {
		// A request for IImportFigure returns the import label; every other adapter type is
		// resolved by NamedNodeFigure.
		if (IImportFigure.class == adapter) {
			return importLabel;
		}

		return super.getAdapter(adapter);
	}

	public void updateBorder(Dimension newDimension) {
		// The side insets scale with the width. A 300-wide group gives 10 + 9 = 19 pixels left and
		// right, truncated by the int cast, while top and bottom stay at 2.
		final float labelInset = SIDE_MARGINS + newDimension.width * .03f;
		Insets inset = new Insets(TOP_MARGINS);
		inset.left = (int) labelInset;
		inset.right = (int) labelInset;
		getTextFlowPage().setBorder(new MarginBorder(inset));
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// A point hits only if it is inside the figure and outside the bounds cropped by 20 on
		// each side. With bounds (0,0,100,100) the cropped box is (20,20,60,60), so (10,50) hits
		// and (50,50) does not.
		if (super.containsPoint(x, y) && !PRIVATE_BOUNDS.setBounds(getBounds()).crop(PRIVATE_INSETS).contains(x, y))
			return true;

		return false;
	}
}
