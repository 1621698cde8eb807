/*
 * Draws a data-object node: a bent-corner body inside a shadow figure, with two marker slots laid
 * over it and room for an import label below. The constructor adds the body to the shadow figure
 * first and the two marker panes after it. Later children paint over earlier ones, so the markers
 * appear on top of the body. setBounds ties the body height to its width through the ratio given
 * at construction, then adds the label's height. The two setShow methods swap which marker each
 * slot shows.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;
import com.lanronia.ui.infrastructure.gef.figures.BentCornerNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class BPDataObjectFigure extends NamedNodeFigure implements ISVGSupport, ISingleNodeFigure{

	private BPStandardMarkerFigure mTaskFigure;
	private BPStandardMarkerFigure mLoopFigure;
	Figure figMarkerContainer;
	private ImportLabel importLabel;
	private ShadowFigure shadowfigure; 
	private BentCornerNodeFigure bentCornerFigure;
	/**
	 * Body height is width times this ratio, so a ratio of 1.25 on a width of 40 gives a 50-pixel
	 * body.
	 */
	private final double widthHeightRatio;
	
	public BPDataObjectFigure(double widthHeightRatio) {
		this.bentCornerFigure = new BentCornerNodeFigure();
		this.figMarkerContainer = new Figure();
		shadowfigure = new ShadowFigure();
		this.importLabel = new ImportLabel();
		
		this.widthHeightRatio = widthHeightRatio;
		BorderLayout thisLayout = new BorderLayout();
		this.setLayoutManager(thisLayout);
		// The body must be added before initializeContent adds the marker panes, or the body would
		// paint over the markers.
		initializeshadowFigure();
		initializeContent();
		add(shadowfigure, BorderLayout.CENTER);
	}

	private void initializeContent() {
		shadowfigure.add(buildLoopMarker());
		shadowfigure.add(addInputOutputFigure());
	}
	
	private LayeredPane buildLoopMarker() {
		BorderLayout layout = new BorderLayout();
		Figure loop = createMarkerCompartment();
		// The constraint is stored on the layout object itself, so it still applies even though
		// the child is added before the layout is installed on the pane.
		layout.setConstraint(loop, BorderLayout.BOTTOM);
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(loop);
		loopPane.setLayoutManager(layout);
		return loopPane;
	}
	
	private Figure createMarkerCompartment() {
		Figure figMarkerContainer = new Figure();
		FlowLayout markerLayout = new FlowLayout(true);
		// The collection marker sits centred along the bottom.
		markerLayout.setMajorAlignment(FlowLayout.ALIGN_CENTER);
		markerLayout.setMinorSpacing(0);
		markerLayout.setObserveVisibility(true);
		figMarkerContainer.setLayoutManager(markerLayout);
		// The slot starts with no marker and hidden. Because the flow layout observes visibility,
		// a hidden marker takes no space.
		mLoopFigure = new BPStandardMarkerFigure(StandardMarker.None);
		figMarkerContainer.add(mLoopFigure);
		mLoopFigure.setVisible(false);
		return figMarkerContainer;
	}
	
	private LayeredPane addInputOutputFigure() {
		BorderLayout layout = new BorderLayout();
		Figure loop = createIconCompartment();
		layout.setConstraint(loop, BorderLayout.LEFT);
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(loop);
		loopPane.setLayoutManager(layout);
		return loopPane;
	}
	
	private Figure createIconCompartment() {
		Figure figMarkerContainer = new Figure();
		FlowLayout markerLayout = new FlowLayout(true);
		// The input/output marker hugs the left edge.
		markerLayout.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
		markerLayout.setMinorSpacing(0);
		markerLayout.setObserveVisibility(true);
		figMarkerContainer.setLayoutManager(markerLayout);
		mTaskFigure = new BPStandardMarkerFigure(StandardMarker.None);
		figMarkerContainer.add(mTaskFigure);
		mTaskFigure.setVisible(false);
		return figMarkerContainer;
	}
	
	private void initializeshadowFigure() {
		shadowfigure.add(createBentCornerRect());
	}

	private IFigure createBentCornerRect() {
		return bentCornerFigure;
	}

	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		// Shrinking by one pixel keeps the right and bottom strokes inside the bounds. The arc
		// grows with size: a 60x80 figure gives an arc of (60+80)/10 = 14.
		Rectangle r = getBounds().getResized(-1, -1);
		int arcWidth = (r.width + r.height) / 10;
		svgGraphics.setForegroundColor(ColorConstants.black);
		svgGraphics.drawRoundRectangle(r, arcWidth, arcWidth);
	}
	
	@Override
	protected Figure getHandleFigure() {
		return shadowfigure;
	}
	
	public IShadowFigure getShadowFigure() { 
		return shadowfigure; 
	}

	public IGradientFigure getGradientFigure() { 
		return bentCornerFigure; 
	}
	

	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		if (adapter == IImportFigure.class) 
			return importLabel;
		return super.getAdapter(adapter);
	}

	@Override
	public void setBounds(Rectangle rect) {
		int width = rect.width;
		// The caller's rectangle is changed in place. Its incoming height is discarded and
		// recomputed from the width.
		rect.height = (int) (width*widthHeightRatio);
		bentCornerFigure.setSize(rect.getSize());

		// Label height is measured at the body's width, so a width of 40, ratio 1.25 and a
		// 15-pixel label give a total height of 65.
		rect.height += importLabel.getPreferredSize(width, -1).height; 
		super.setBounds(rect);
	}
	
	/**
	 * The slot is always made visible. Any value other than Input or Output, including null, shows
	 * the None marker.
	 */
	public void setShowInputOutputFig(BPDataObjectType bpDataObjectType) {
		StandardMarker mNewMarker = StandardMarker.None;
		boolean mVisEvent = true;
        if (bpDataObjectType == BPDataObjectType.Input){
        	mNewMarker = StandardMarker.InputDataObject;
        }
        else if (bpDataObjectType == BPDataObjectType.Output){
        	mNewMarker = StandardMarker.OutputDataObject;
        }
        mTaskFigure.setVisible(mVisEvent);
		mTaskFigure.setMarker(mNewMarker);
		repaint();
   }

	/**
	 * As with the input/output slot, the marker is always made visible, and false selects the None
	 * marker rather than hiding it.
	 */
	public void setShowCollectionDataObject(boolean isCollectionSet) {
		StandardMarker mNewMarker2 = StandardMarker.None;
		boolean mVisEvent2 = true;
		if (isCollectionSet){
			mNewMarker2 = StandardMarker.Collection;
        }
		mLoopFigure.setVisible(mVisEvent2);
		mLoopFigure.setMarker(mNewMarker2);
		repaint();

	}
}
