/*
 * Draws an expandable sub-process node that carries optional loop or multi-instance, ad-hoc and
 * compensation markers, plus border styles for transactions and event sub-processes.
 * popluateMarkerCompartment creates the three marker figures, adds them hidden to the marker
 * container, and assigns the fields that every marker setter and query reads, so it must run
 * before any of them. The setShow methods change marker visibility or symbol, and the is methods
 * read that state back. setBorderWidth scales the requested width by the held sub-process's
 * category and overrides it when the node is a transaction.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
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
import org.eclipse.draw2d.geometry.Rectangle;

public class BPSubProcessFigure extends ExpandableFigure {
	/**
	 * Corner arc width and height, applied only when the shape is RoundedEdgeBox, to both the box
	 * and its shadow.
	 */
	private static final int ARCSIZE = 16;
	
	private BPStandardMarkerFigure mLoopFigure;
	private BPStandardMarkerFigure mAdHocFigure;
	private BPStandardMarkerFigure mCompensationFigure;
	private boolean isATransaction;
	private boolean isTriggeredByEvent;
	/**
	 * May be null; setBorderWidth then leaves the width unscaled and SubProcessImageFigure leaves
	 * its bounds unchanged.
	 */
	private com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess subProcess = null;
	
	public BPSubProcessFigure(ActionListener listener, ExpandableFigureShape shape, BPSubProcess subProcess) {
		super(listener, shape);
		this.subProcess = subProcess;
	}

	@Override
	protected void popluateMarkerCompartment(Figure figMarkerContainer, ActionListener listener) {
		// The loop figure starts with no symbol because setShowLoop picks it later; adding these
		// three before the superclass call puts them first in the container's child order.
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
	 * Standard maps to Loop, MultiInstance maps to Sequential or Parallel (any ordering other than
	 * Sequential, null included, gives Parallel), and any other type hides the figure; a null type
	 * makes the switch throw NullPointerException.
	 */
	public void setShowLoop(BPLoopType type, BPMIOrdering ordering) {
		StandardMarker marker = StandardMarker.None;
		boolean show = true;
		
		switch (type) {
		case Standard:
			marker = StandardMarker.Loop;
			break;
		case MultiInstance:
			if (ordering == BPMIOrdering.Sequential) {
				marker = StandardMarker.MultipleInstanceSequential ;
			} else {
				marker = StandardMarker.MultipleInstanceParallel;
			}
			break;
		default:
			show = false;
			break;
		}
		
		// The marker is reset to None whenever the figure is hidden, so isLoop and isMultiInstance
		// both return false afterwards.
		mLoopFigure.setVisible(show);
		mLoopFigure.setMarker(marker);
	}
	
	public void setShowAdHoc(boolean show) {
		mAdHocFigure.setVisible(show);
	}
	
	public void setShowCompensation(boolean show) {
		mCompensationFigure.setVisible(show);
	}
	
	/**
	 * The stored flag also forces setBorderWidth to use width 1; the double border applies only
	 * when the gradient figure is a RoundedRectangle.
	 */
	public void setTransaction(boolean isATransaction) {
		this.isATransaction = isATransaction;
		
		IGradientFigure figure = getGradientFigure();
		if( figure instanceof RoundedRectangle) {
			((RoundedRectangle)figure).setDoubleBorder(isATransaction);
		}
	}
	
	public void setEventSubProcecss(boolean isTriggeredByEvent) {
		this.isTriggeredByEvent = isTriggeredByEvent;
		
		IGradientFigure figure = getGradientFigure();
		if( figure instanceof RoundedRectangle) {
			RoundedRectangle rr = (RoundedRectangle)figure;
			rr.setDashedBorder(isTriggeredByEvent);
		}
	}
	
	/**
	 * Tests the marker symbol, not visibility, which stays consistent because setShowLoop sets
	 * both together.
	 */
	public boolean isLoop() {
		if( this.mLoopFigure.getMarker() == StandardMarker.Loop ) {
			return true;
		}
		
		return false;
	}
	
	public boolean isAdHoc() {
		return mAdHocFigure.isVisible();
	}

	public boolean isCompensation() {
		return mCompensationFigure.isVisible();
	}
	
	public boolean isMultiInstance() {
		if( this.mLoopFigure.getMarker() == StandardMarker.MultipleInstanceParallel ||
			this.mLoopFigure.getMarker() == StandardMarker.MultipleInstanceSequential ) 
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only RoundedEdgeBox receives the 16x16 corners, and the cast assumes that shape creates a
	 * RoundedRectangle.
	 */
	protected Shape createBox(ExpandableFigureShape shape) {
		Shape box = shape.createShape(false);
		
		if( shape.equals(ExpandableFigureShape.RoundedEdgeBox))
		{
			((RoundedRectangle)box).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		}
		
		return box;
	}
	
	protected Shape createShadow(ExpandableFigureShape shape)	{
		Shape shadow = shape.createShape(true);

		if( shape.equals(ExpandableFigureShape.RoundedEdgeBox))
		{
			((RoundedRectangle)shadow).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		}
		
		// The shadow is drawn as a fill without an outline.
		shadow.setOutline(false);
		
		return shadow;
	}

	@Override
	public void updateLabelPaneLayout(boolean isExpanded){
		super.updateLabelPaneLayout(isExpanded);
		
		// Expanded gets margins of top 3, left 5, bottom 0 and right 5; collapsed removes the
		// border entirely.
		figLabelPane.setBorder(isExpanded ? new MarginBorder(3, 5, 0, 5) : null);
	}
	
	public void setAlignment(int alignment) {
		LayoutManager layout = figLabelPane.getLayoutManager();
		
		// Alignment changes only while the label pane uses the collapsed layout, so the call does
		// nothing in the expanded state.
		if( layout == getCollapsedLabelPaneLayout() ) {
			if( layout instanceof CenteredLayout) {
				((CenteredLayout)layout).setAlignment(alignment);
			}
		}
	}
	
	@Override
	public void setBorderWidth(int width) {
		 // For example, width 2 on a Call or Reusable_Call sub-process becomes 10, but a
		 // transaction always passes 1 whatever the category.
		 if(this.subProcess != null)
	     {
			 if (subProcess.getSubProcessCategory() == BPSubProcess.SubProcessCategory.Call ||
	    		 subProcess.getSubProcessCategory() == BPSubProcess.SubProcessCategory.Reusable_Call)
			 {
	    		 width *= 5;
	    	 }
		}
		super.setBorderWidth(this.isATransaction ? 1 : width);
	}
	
	class SubProcessImageFigure extends Figure{
		
		public SubProcessImageFigure() {				
		}
		
		/**
		 * Offsets the given bounds depending on the sub-process category.
		 */
		@Override
		public void setBounds(Rectangle r) {
			Rectangle containedBounds = r;

			if( BPSubProcessFigure.this.subProcess != null ) {
				// Only Call shifts by 8; every other category, Reusable_Call included, shifts by
				// 10, so a rectangle at (0,0) moves to (8,8) or (10,10).
				if (subProcess.getSubProcessCategory() == BPSubProcess.SubProcessCategory.Call ) {
	    	    	 containedBounds.x = r.x + 8;
	          	     containedBounds.y = r.y + 8;
				} else {
					containedBounds.x = r.x + 10;
	          	     containedBounds.y = r.y + 10;
				}
			}
			super.setBounds(containedBounds);
		}
	}
	
	/**
	 * @return the subProcess
	 */
	public BPSubProcess getSubProcess() {
		return subProcess;
	}

	/**
	 * @param subProcess the subProcess to set
	 */
	public void setSubProcess(BPSubProcess subProcess) {
		this.subProcess = subProcess;
	}
}
