/*
 * Draws a task node. A BorderLayout places a shadow figure in the centre and an import label at
 * the bottom. Inside the shadow figure are a rounded shadow rectangle, a rounded box, a centred
 * text label, and a pane that pins a marker row to the bottom edge. The loop or multi-instance
 * marker and the compensation marker stay hidden until their setters run. Each paint copies the
 * figure's border colour and width onto the box, and the adapter exposes the import label.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.RoundedRectangle;
import com.lanronia.ui.infrastructure.gef.figures.ShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowLayout;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;

public class BPTaskFigure extends NamedNodeFigure implements ISingleNodeFigure {
	/**
	 * Blank margin, in pixels, on every side of the text flow page.
	 */
	private static final int LABEL_MARGINS = 2;	
	private static final int ARCSIZE = 16;
	private ShadowFigure shadowFigure= new ShadowFigure();
	/**
	 * Null until initializeContent runs in the constructor; paintFigure and getGradientFigure
	 * depend on it.
	 */
	private RoundedRectangle mBox = null;
	private ImportLabel importLabel = new ImportLabel();

	private BPStandardMarkerFigure mLoopFigure;
	private BPStandardMarkerFigure mCompensationFigure;
	/**
	 * Kept so setAlignment can reach its CenteredLayout.
	 */
	private LayeredPane labelPane = null;

	public BPTaskFigure() {
		super();
		
		// The task has the responsibility of rendering the shadow as opposed to
		// the sub process which renders the shadow as part of the actual figure. 

		BorderLayout layout =  new BorderLayout();
		setLayoutManager(layout);
		// The shadow rectangle must go in first so it is the bottom child. The content then adds
		// box, label and marker pane in that order, each painting over the previous one.
		initializeShadowFigure();
		initializeContent();
		add(shadowFigure, BorderLayout.CENTER);
		add(importLabel, BorderLayout.BOTTOM);
	}
	
	 private void initializeShadowFigure() {
	     shadowFigure.add(createShadowRect(),ShadowLayout.SHADOW);		
	}

	private void initializeContent() {
		 mBox = new RoundedRectangle(true);

		FlowPage label = getTextFlowPage();
		label.setBorder(new MarginBorder(LABEL_MARGINS));
		
		CenteredLayout labelLayout = new CenteredLayout();
		// The label is the constrained child that CenteredLayout positions inside the pane.
		labelLayout.setConstraint(label);

		labelPane = new LayeredPane();
		labelPane.add(label);
		labelPane.setLayoutManager(labelLayout);
		
		shadowFigure.add(mBox);
		shadowFigure.add(labelPane);			

		LayeredPane loopPane = buildLoopMarker();
		shadowFigure.add(loopPane);
	}

	/**
	 * A BOTTOM constraint pins the marker row to the task's lower edge, and the pane overlays the
	 * label area.
	 */
	private LayeredPane buildLoopMarker() {
		BorderLayout loopLayout = new BorderLayout();
		Figure loop = createMarkerCompartment();
		loopLayout.setConstraint(loop, BorderLayout.BOTTOM);
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(loop);
		loopPane.setLayoutManager(loopLayout);
		return loopPane;
	}
	
	private IFigure createShadowRect() {
		RoundedRectangle mShadow = new RoundedRectangle();
		mShadow.setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		mShadow.setOutline(false);
		return mShadow;
	}
	
	@Override
	public void paintFigure(Graphics graphics) {
		// Copying on each paint lets border changes made on this figure reach the box without
		// separate propagation.
		mBox.setBorderColor(this.getBorderColor());
		mBox.setBorderWidth(this.getBorderWidth());
		super.paintFigure(graphics);
	}	
	
	protected Figure getHandleFigure() {
		return shadowFigure;
	}
	public IShadowFigure getShadowFigure() {
		return shadowFigure;
	}
	
	public IGradientFigure getGradientFigure() {
		return mBox;
	}
	
	@Override 
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Class adapter) {
		if (adapter == IImportFigure.class) {
			return importLabel;
		}
		
		return super.getAdapter(adapter); 
	}

	/**
	 * Same mapping as the subprocess: MultiInstance becomes MultipleInstance for either ordering,
	 * Standard becomes Loop, and None or anything else hides the marker.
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

	private Figure createMarkerCompartment() {
		Figure figMarkerContainer = new Figure();
		// A horizontal row aligned left and top with no minor spacing. Observing visibility means
		// hidden markers take up no space.
		FlowLayout layout = new FlowLayout(true);
		layout.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
		layout.setMinorSpacing(0);
		layout.setObserveVisibility(true);
		figMarkerContainer.setLayoutManager(layout);
		
		// The marker fields are assigned here during construction, so the setters and queries can
		// be used once the constructor returns.
		mLoopFigure = new BPStandardMarkerFigure(StandardMarker.None);
		figMarkerContainer.add(mLoopFigure);
		mLoopFigure.setVisible(false);

		mCompensationFigure = new BPStandardMarkerFigure(StandardMarker.Compensation);
		figMarkerContainer.add(mCompensationFigure);
		mCompensationFigure.setVisible(false);
		return figMarkerContainer;
	}
	
	
	public void setShowCompensation(boolean visible) {
		mCompensationFigure.setVisible(visible);
	}
	
	public boolean isLoop(){
		// Checks the marker type, not visibility; a hidden marker has type None.
		if (mLoopFigure.getMarker() == StandardMarker.Loop) {
			return true;
		}
		return false;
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
	
    /**
     * Every task reports true.
     */
    public boolean isDockToCenter() {
    	return true;
    }
    

	public void setAlignment(int alignment) {
		// Alignment has an effect only when the label pane's layout is a CenteredLayout.
		LayoutManager layout = labelPane.getLayoutManager();
		if (layout instanceof CenteredLayout) {
			((CenteredLayout)layout).setAlignment(alignment);
		}
	}	
}
