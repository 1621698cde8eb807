/*
 * Draws an expandable subprocess box. It puts three initially hidden markers (loop or
 * multi-instance, ad hoc, compensation) into the marker compartment ahead of whatever the
 * superclass adds. Setters toggle those markers, and the query methods read their state back. A
 * transaction flag gives a rounded gradient figure a double border and forces the border width to
 * 1. Box and shadow shapes get rounded corners of ARCSIZE when the rounded-edge shape is chosen.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.RoundedRectangle;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;

public class BPSubProcessFigure extends ExpandableFigure {
	/**
	 * Corner width and height, in pixels, for both the rounded box and its shadow.
	 */
	private static final int ARCSIZE = 16;
	
	private BPStandardMarkerFigure mLoopFigure;
	private BPStandardMarkerFigure mAdHocFigure;
	private BPStandardMarkerFigure mCompensationFigure;

	/**
	 * Set by setTransaction and read by setBorderWidth.
	 */
	private boolean isATransaction = false;

	public BPSubProcessFigure(ActionListener listener, ExpandableFigureShape boxFigureType) {
		super(listener, boxFigureType);
	}
	
	@Override
	protected void popluateMarkerCompartment(Figure figMarkerContainer, ActionListener listener) {

		mLoopFigure = new BPStandardMarkerFigure(StandardMarker.None);
		mAdHocFigure = new BPStandardMarkerFigure(StandardMarker.AdHoc);
		mCompensationFigure = new BPStandardMarkerFigure(StandardMarker.Compensation);

		figMarkerContainer.add(mLoopFigure);
		figMarkerContainer.add(mAdHocFigure);
		figMarkerContainer.add(mCompensationFigure);
		
		mLoopFigure.setVisible(false);
		mAdHocFigure.setVisible(false);
		mCompensationFigure.setVisible(false);
		
		super.popluateMarkerCompartment(figMarkerContainer, listener);
	}
	
	/**
	 * Mapping: MultiInstance becomes MultipleInstance for either ordering, Standard becomes Loop,
	 * and None or anything else hides the marker, leaving its type None.
	 */
	public void setShowLoop(BPLoopType loopType, BPMIOrdering Ordering) {

		StandardMarker markerType = StandardMarker.None;
		boolean isVisible = true;

		switch (loopType)
		{
			case MultiInstance:
				if(Ordering == BPMIOrdering.Sequential)
				{
					markerType = StandardMarker.MultipleInstance;
				}
				else // Parallel
				{
					markerType = StandardMarker.MultipleInstance;
				}
				break;
			case Standard:
				markerType = StandardMarker.Loop;
				break;
			case None:
			default:
				isVisible = false;
		}
		mLoopFigure.setVisible(isVisible);
		mLoopFigure.setMarker(markerType);
	}
	
	public void setShowAdHoc(boolean visible) {
		mAdHocFigure.setVisible(visible);
	}
	
	public void setShowCompensation(boolean visible) {
		mCompensationFigure.setVisible(visible);
	}
	
	/**
	 * The SubProcess's transaction mode gets set if this value is
	 * true.
	 * 
	 * @param transaction
	 */
	public void setTransaction(boolean transaction) {
		this.isATransaction = transaction;
		
		IGradientFigure figure = this.getGradientFigure();
		
		// Only a RoundedRectangle gets the double border. Other shapes keep the flag, which still
		// affects the border width.
		if (figure instanceof RoundedRectangle) {
			((RoundedRectangle)figure).setDoubleBorder(isATransaction);
		}
	}
	
	public boolean isLoop(){
		// Reads the marker type rather than visibility; a hidden loop marker has type None.
		if (mLoopFigure.getMarker() == StandardMarker.Loop) {
			return true;
		}
		return false;
	}
	
	public boolean isAdHoc(){
		return mAdHocFigure.isVisible();
	}
	
	public boolean isCompensation(){
		return mCompensationFigure.isVisible();
	}
	
	public boolean isMultiInstance(){
		if (mLoopFigure.getMarker() == StandardMarker.MultipleInstance){
			return true;
		}
		return false;
	}
	
	protected Shape createBox(ExpandableFigureShape boxShape) {
		// The box comes from createShape(false) and the shadow from createShape(true).
		Shape box = boxShape.createShape(false);
		
		if (boxShape.equals(ExpandableFigureShape.RoundedEdgeBox)) {
			((RoundedRectangle)box).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		}
		return box;
	}
	
	protected Shape createShadow(ExpandableFigureShape boxShape) {
		Shape shadow = boxShape.createShape(true);
		
		if (boxShape.equals(ExpandableFigureShape.RoundedEdgeBox)) {
			((RoundedRectangle)shadow).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		}
		shadow.setOutline(false);
		return shadow;
	}
	
	@Override
	public void updateLabelPaneLayout(boolean isExpanded) {
		super.updateLabelPaneLayout(isExpanded);
		// When expanded, the label gets a margin of 3 on top and 5 on each side; collapsed, the
		// border is removed.
		figLabelPane.setBorder(isExpanded ? new MarginBorder(3, 5, 0, 5) : null);
	}
	
	public void setAlignment(int alignment) {
		// Alignment only applies to the collapsed label layout
		LayoutManager layout = figLabelPane.getLayoutManager();
		// Identity check: alignment changes only while the pane currently uses the collapsed
		// layout.
		if (layout == getCollapsedLabelPaneLayout()) {
			if (layout instanceof CenteredLayout) {
				((CenteredLayout)layout).setAlignment(alignment);
			}
		}
	}
	

	@Override
	public void setBorderWidth(int borderWidth) {
		//If they send down a border width we will use that unless we are a transaction
		super.setBorderWidth(isATransaction == true ? 1 : borderWidth);
	}
}
