package com.lanronia.cmshared.ui.figures;

import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.RoundedRectangle;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * This class is intended to serve as a superclass for all figures that are used in a Conceptual Model (CM) diagram/model.
 * This ensures that uniform settings can be used for all CM diagram figures.
 * 
 * @ingroup ConceptualModelGroup
 */

public abstract class CMContainerFigure extends ExpandableFigure {

	/**
	 * The shadow and the box use the same 24x24 corner arc so their outlines match.
	 */
	private final static int ARCSIZE = 24;
	protected static final int CM_LABEL_MARGINS_TOP = 5;
	
	/**
	 * Instantiates a new CMContainerFigure
	 */
	public CMContainerFigure() {
		// uses default constructor from superclass
	}

	/**
	 * Instantiates a new CMContainerFigure with a listener and using the given bounding shape.
	 */
	public CMContainerFigure(ActionListener listener, ExpandableFigureShape boundingShape) {
		super(listener, boundingShape);
	}

	/**
	 * This will create the drop shadow figure, given the bounding shape to display.
	 * <p>
	 * This method will should be overridden by subclasses to provide a more appropriate shadow shape as desired.
	 *
	 * @param boundingShape	the bounding shape for the figure
	 * @return the drop shadow figure
	 */
	protected Shape createShadow(ExpandableFigureShape boundingShape) {
		// The shadow comes from the same bounding shape as the box, with its outline turned off.
		Shape shadow = boundingShape.createShape(true);
		// Only RoundedEdgeBox gets corner dimensions. Its shape is cast to RoundedRectangle.
		if (boundingShape.equals(ExpandableFigureShape.RoundedEdgeBox)) {
			((RoundedRectangle)shadow).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		}
		shadow.setOutline(false);
		return shadow;
	}
	
	/**
	 * Gets the box, given the bounding shape to display.
	 * <p>
	 * This method should be overridden by subclasses to provide a more appropriate box figure as desired.
	 * 
	 * @param boundingShape	the bounding shape for the figure
	 * @return the box
	 */
	protected Shape createBox(ExpandableFigureShape boundingShape) {
		Shape box = boundingShape.createShape(false);
		if (boundingShape.equals(ExpandableFigureShape.RoundedEdgeBox)) {
			((RoundedRectangle)box).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		}
		return box;
	}
		
	public void setAlignment(int aligment) {
		LayoutManager labelPaneLayout = figLabelPane.getLayoutManager();
		// The layouts are compared by reference. Alignment is set only when the installed layout
		// is the very object getCollapsedLabelPaneLayout returns and is a CenteredLayout;
		// otherwise the call does nothing.
		if((labelPaneLayout == this.getCollapsedLabelPaneLayout()) && labelPaneLayout instanceof CenteredLayout)
			((CenteredLayout)labelPaneLayout).setAlignment(aligment);
	}
	
	/**
	 * Subclasses get a fixed top inset of 5 pixels for the label.
	 */
	protected int getLabelMarginTopInset() { return CM_LABEL_MARGINS_TOP; }
}
