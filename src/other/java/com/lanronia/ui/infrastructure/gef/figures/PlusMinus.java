package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.geometry.Point;

/**
 * Toggle showing a collapsed or expanded marker, with an optional tooltip.
 */
public class PlusMinus extends Toggle implements ISVGSupport
{

	/** The object responsible for displaying the marker Figures */
	private ExpandableMarkerFigure mMarker;
	private WrapLabel tooltip = new WrapLabel();

	/**
	 * Constructs a PlusMinus, passing the ActionListener to be notified of the
	 * actions taken by this PlusMinus.
	 * 
	 * @param listener
	 *            The listener to be notified
	 * @param tooltipText
	 *            The tooltip for this plus minus
	 */
	public PlusMinus(ActionListener listener, String tooltipText)
	{
		// The tooltip object is attached by the other constructor, so setting its text afterwards
		// still reaches the displayed tooltip.
		this(listener);
		tooltip.setText(tooltipText);
	}
	
	/**
	 * Constructs a PlusMinus, passing the ActionListener to be notified of the
	 * actions taken by this PlusMinus.
	 * 
	 * @param listener
	 *            The listener to be notified
	 */
	public PlusMinus(ActionListener listener)
	{
		super();
		setOpaque(false);
		mMarker = new ExpandableMarkerFigure(StandardMarker.Collapsed);
		setContents(mMarker);
		// Clicks must not move keyboard focus onto the toggle.
		setFocusTraversable(false);
		setRequestFocusEnabled(false);
		addActionListener(listener);
		setToolTip(tooltip);
	}

	/**
	 * Sets the plus minus to the 'selected' or 'not selected' state, according
	 * to the value of <i>value</i>. A selected plus minus will show the
	 * marker corresponding to its StandardMarker.Expanded state. A not selected
	 * plus minus will show the marker corresponding to its
	 * StandardMarker.Collapsed state
	 * 
	 * @param value
	 *            <i>true</i> to set the plus minus to the 'selected' state,
	 *            <i>false</i> for the 'not selected' state
	 * @see #isSelected()
	 */
	public void setSelected(boolean value)
	{
		// Select first, so isSelected reports the new state when the marker is chosen.
		super.setSelected(value);
		mMarker.setMarker(isSelected() ? StandardMarker.Expanded : StandardMarker.Collapsed);
	}

	
	/* ISVGSupport implementation
	-------------------------------------------------------------------------------*/
	public void generateSVG( Point anAbsoluteTopLeft,  SVGGraphics aSVGGraphics  ) 
	{
		// Only the marker is written out to SVG.
		mMarker.generateSVG(anAbsoluteTopLeft, aSVGGraphics);
	}	
	
	
	/**
	 * Sets the tooltip
	 */
	public void setTooltipText(String tooltipText)
	{
		tooltip.setText(tooltipText);
	}

	protected int getMarkerBorder()
	{
		return mMarker.getMarkerBorder();
	}

	protected void setMarkerBorder(int markerBorder)
	{
		mMarker.setMarkerBorder(markerBorder);
	}

}
