/*
 * A toggle button whose only content is an expand/collapse marker. It starts Collapsed, and each
 * setSelected call shows Expanded when selected and Collapsed otherwise.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.geometry.Point;

public class PlusMinus extends Toggle implements ISVGSupport {

	private ExpandableMarkerFigure mMarker;
	private WrapLabel tooltip = new WrapLabel();

	public PlusMinus(ActionListener listener, String tooltipText) {
		// The chained constructor has already installed the tooltip label, so setting its text
		// here changes what is shown.
		this(listener);
		tooltip.setText(tooltipText);
	}

	public PlusMinus(ActionListener listener) {
		setOpaque(false);

		mMarker = new ExpandableMarkerFigure(StandardMarker.Collapsed);
		this.setContents(mMarker);
		// Focus traversal and focus requests are both turned off, so clicking the toggle does not
		// take keyboard focus.
		setFocusTraversable(false);
		setRequestFocusEnabled(false);
		addActionListener(listener);
		setToolTip(tooltip);
	}

	/**
	 * Marks selected or unselected and reorients.
	 * 
	 * @param value
	 *            <code>true</code> if selected
	 */
	public void setSelected(boolean value) {
		super.setSelected(value);
		mMarker.setMarker(isSelected() ? StandardMarker.Expanded
				: StandardMarker.Collapsed);
	}

	/**
	 * @see on ISVGSupport
	 */
	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		// The SVG output comes from the marker alone; the toggle's own border and background are
		// not exported.
		mMarker.generateSVG(location, svgGraphics);
	}

	public void setTooltipText(String tooltipText) {
		tooltip.setText(tooltipText);
	}

	protected int getMarkerBorder() {
		return mMarker.getMarkerBorder();
	}

	protected void setMarkerBorder(int markerBorder) {
		mMarker.setMarkerBorder(markerBorder);
	}
}
