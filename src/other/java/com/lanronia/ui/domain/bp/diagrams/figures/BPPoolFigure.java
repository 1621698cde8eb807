/*
 * Draws a pool on a process diagram: a BorderLayout puts a grid-shadowed content area in the
 * centre and an import label along the bottom. The content area lines up a gradient-backed name
 * area and a lanes container along the pool's orientation. Horizontal pools use a
 * VerticalNameLabel for the name, and vertical pools use a text flow page. A nested handler treats
 * the pool as a black box when none of its lanes is visible. On every paint it re-checks that
 * state and decides whether the label background or the pool background draws the gradient, and
 * dispose releases both gradient layers.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.domain.bp.diagrams.draw2d.LanesLayout;
import com.lanronia.ui.infrastructure.draw2d.StretchToolbarLayout;
import com.lanronia.ui.infrastructure.gef.figures.FillFigure;
import com.lanronia.ui.infrastructure.gef.figures.GridShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.INameFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.SafeTextFlow;
import com.lanronia.ui.infrastructure.gef.figures.ShadowLayout;
import com.lanronia.ui.infrastructure.gef.figures.VerticalNameLabel;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.components.RectangleFigure;

import java.util.List;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.ui.services.IDisposable;

public class BPPoolFigure extends BPSwimlaneFigure {
	private ImportLabel importLabel = new ImportLabel();
	private LanesFigure lanesFigure = new LanesFigure();
	private GridShadowFigure shadowFigure = new GridShadowFigure();
	/**
	 * Single gradient layer behind the name area. It draws the gradient only while the pool is not
	 * a black box, and it is opaque only in that case.
	 */
	public final GradientLayer labelBackground = new GradientLayer();

	
	/**
	 * Blackbox methods
	 */
	private final BlackBoxFigureHandler blackBoxHandler = new BlackBoxFigureHandler();
	/**
	 * Shadow rectangle under the content; setShowGridLines turns its fill off when grid lines are
	 * shown.
	 */
	private RectangleFigure itsShadow;	
	

	/**
	 * Holds the name area and the lanes. LanesFigure reads its bounds to size itself, and
	 * setBorderWidth puts a LineBorder on it.
	 */
	private FillFigure fillContentFigure;
	/**
	 * Created only for horizontal pools and stays null for vertical ones, which is why getLabel
	 * can return null and the justification methods touch it only when horizontal.
	 */
	private VerticalNameLabel nameLabel;

	
	/**
	 * The shadow figure is fully populated before it is added, and the layout constraints are set
	 * after both children exist, because BorderLayout needs a constraint per child.
	 */
	public BPPoolFigure(boolean isHorizontal) {
		super(isHorizontal);
		initializeShadowFigure();
		add(shadowFigure);
		add(importLabel);
		BorderLayout layout =  new BorderLayout();
		setLayoutManager(layout);
		layout.setConstraint(shadowFigure, BorderLayout.CENTER);
		layout.setConstraint(importLabel, BorderLayout.BOTTOM);
	}
	
	/**
	 * Child order inside the shadow figure matters: shadow rectangle first, under the SHADOW
	 * constraint, then the pool background, then the content. Later children paint on top.
	 */
	private void initializeShadowFigure() {
		itsShadow = new RectangleFigure();
		itsShadow.setOutline(false);
		shadowFigure.add(itsShadow,ShadowLayout.SHADOW);
		shadowFigure.add(blackBoxHandler.poolBackground);
		shadowFigure.add(createContent());	
	}
	
	/**
	 * Name area first and lanes second along the main axis. Minor-axis stretching makes both span
	 * the full pool depth. LanesLayout gets isVertical while the outer layout gets isHorizontal.
	 */
	private IFigure createContent() {
		fillContentFigure = new FillFigure();
		
		StretchToolbarLayout mainLayout = new StretchToolbarLayout(isHorizontal());
		mainLayout.setStretchMinorAxis(true);
		fillContentFigure.setLayoutManager(mainLayout);
		
		IFigure labelFigure = getLabelFigure();
		fillContentFigure.add(labelFigure);
		
		LanesLayout lanesLayout = new LanesLayout(isVertical());
		lanesLayout.setStretchMinorAxis(true);
		lanesFigure.setLayoutManager(lanesLayout);
		
		fillContentFigure.add(lanesFigure);
		return fillContentFigure;
	}

	
	private IFigure getLabelFigure() {
		if (isHorizontal()){
			nameLabel = new VerticalNameLabel(isHorizontal());
			nameLabel.setRequestFocusEnabled(true);
			nameLabel.setOpaque(false);	
			return decorateLabelWithGradient(nameLabel);
		} else {
			FlowPage flowPage = getTextFlowPage();
			// The flow page starts with an empty text flow, and the name text is filled in later
			// through the name adapter.
			flowPage.add(new SafeTextFlow(""));
			LayeredPane labelPane = new LayeredPane();
			labelPane.add(flowPage);
			labelPane.setLayoutManager(new BorderLayout());
			labelPane.setConstraint(flowPage, BorderLayout.CENTER);
			return decorateLabelWithGradient(labelPane);
		}
	}
	
	/**
	 * StackLayout gives both children the same bounds. The gradient layer is added first, so it
	 * paints beneath the label.
	 */
	private IFigure decorateLabelWithGradient(final IFigure figure) {
		// Decorate with gradient
		FillFigure fillFigure = new FillFigure();
		fillFigure.setLayoutManager(new StackLayout());
		fillFigure.add(labelBackground);
		fillFigure.add(figure);
		return fillFigure;
	}
	
	public Figure getLanesFigure(){
		return lanesFigure;
	}
	
	@Override
	protected Figure getHandleFigure() {
		return shadowFigure;
	}

	public IShadowFigure getShadowFigure() {
		return shadowFigure;
	}
	
	/**
	 * Sizes the lanes to fill the rest of the pool instead of using the bounds the layout
	 * proposes.
	 */
	class LanesFigure extends Figure {
		@Override
		public void setBounds(Rectangle bounds) {
			// With the transposer enabled for vertical pools, x/y and width/height swap, so one
			// piece of horizontal arithmetic serves both orientations.
			Transposer transpose = new Transposer();
			transpose.setEnabled(isVertical());

			// Snarf the pool bounds:
			Rectangle PoolBounds = transpose.t(fillContentFigure.getBounds().getCopy());
			// Plop this into a transposable rect:
			Rectangle lanePlotBounds = transpose.t(bounds);

			// Prepare the transformation with changed vertical size:
			lanePlotBounds.height = PoolBounds.getSize().height - getBorderWidth()-1;
			lanePlotBounds.width  = PoolBounds.width - lanePlotBounds.x;
			bounds = transpose.t(lanePlotBounds);

			// Transform and pass it up the line:
			super.setBounds(bounds);
		}
		
		@Override
		protected void paintFigure(final Graphics graphics) {
		    // The lanes container paints its body and border only when ComponentFigureHelper
		    // allows it for this figure.
		    if (ComponentFigureHelper.paintComponentFigure(this)) {
		        super.paintFigure(graphics);
		    }
		}
		
        @Override
	    protected void paintBorder(Graphics graphics) {
	        if (ComponentFigureHelper.paintComponentFigure(this)) {
                super.paintBorder(graphics);
	        }
	    }
	}
	
	public void setBorderWidth(int width) {
		// The null check skips the border while the content figure has not been created yet.
		if (fillContentFigure != null) {
			fillContentFigure.setBorder(new LineBorder(width));
		}
		
		super.setBorderWidth(width);
	}
	
	@Override
	public void setDisplayGradient(boolean displayGradient) {
		super.setDisplayGradient(displayGradient);
		labelBackground.setDrawGradient(displayGradient && !blackBoxHandler.isBlackBox);
		blackBoxHandler.poolBackground.setDrawGradient(displayGradient && blackBoxHandler.isBlackBox);
	}

	public Figure getLabel() {
		return nameLabel;
	}

	@Override 
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object getAdapter(Class adapter) {
		
		// The name adapter follows orientation: the label for horizontal pools and the text flow
		// for vertical ones.
		if (adapter == INameFigure.class){
			if (isHorizontal()){
				return nameLabel;
			}
			else{
				return getTextFlow();
			}		
		} else if (adapter == IImportFigure.class) {
			return importLabel;
		}
		
		return super.getAdapter(adapter); 
	}
	@Override
	public int getJustification() {
		if (isHorizontal()){
			// For horizontal pools, justification is stored as the name label's icon alignment.
			return nameLabel.getIconAlignment();
		}
		else{
			return super.getJustification();
		}
	}
	@Override
	public void setJustification(int justification) {
		if (isHorizontal() ){			
			nameLabel.setIconAlignment(justification);
		}
		else{
			super.setJustification(justification);
		}				
	}
	

	@Override
	public void paint(final Graphics graphics) {
		// Catches a few exceptions if a text change causes the blackbox to be out of sync
		// In that case, we will check again during the next paint, so just ignore this exception
		try {
			// Validating first makes the black-box state and gradient flags current before
			// anything is drawn.
			blackBoxHandler.validateBackground();
			super.paint(graphics);
		} catch (StringIndexOutOfBoundsException e) {
			// do nothing
		}
	}

	/**
	 * Tracks whether the pool is a black box and owns the background layer that draws the gradient
	 * in that state.
	 */
	class BlackBoxFigureHandler implements IDisposable {
	
		public final GradientLayer poolBackground = new GradientLayer();
		
		/**
		 * Starts false, so the first validate after all lanes are hidden flips it and makes the
		 * label background non-opaque.
		 */
		private boolean isBlackBox = false;
		
		public BlackBoxFigureHandler() {
			poolBackground.setDrawGradient(false);
		}
		
		/**
		 * Opacity is updated only when the state changes, but the gradient is reapplied on every
		 * call because setDisplayGradient reads isBlackBox.
		 */
		public void validateBackground() {
			//Calculate if the pool is a blackbox
			boolean currentState = calculateIsBlackBox();
			//If the state has changed then update our background decisions
			if (currentState != isBlackBox) {
				isBlackBox = currentState;
				updateBackground();
			}
			BPPoolFigure.this.setDisplayGradient(BPPoolFigure.this.isDisplayGradient());
		}
	
		private void updateBackground() {
			labelBackground.setOpaque(!isBlackBox);
		}
		
	
	
		/**
		 * Returns true when no lane child is visible, including when the pool has no lanes at all.
		 */
		private boolean calculateIsBlackBox() {
			List<?> children = getLanesFigure().getChildren();
			for(Object currentObject : children) {
				IFigure laneFigure = (IFigure)currentObject;
				if (laneFigure.isVisible()) {
					return false;
				}
			}
			return true;
		}
		
		@Override
		public void dispose() {
			poolBackground.dispose();
		}
	}
	
	/**
	 * Releases both gradient layers: the label background directly and the pool background through
	 * the handler.
	 */
	public void dispose() {
		labelBackground.dispose();
		blackBoxHandler.dispose();
	}

	public void setShowGridLines(boolean isShowGridLines, boolean isSelected){
		// Showing grid lines turns off the shadow fill and pool background opacity, so the grid
		// drawn by the shadow figure shows through. For example, true gives fill false.
		boolean toOpaque = !isShowGridLines;
		itsShadow.setFill(toOpaque);
		blackBoxHandler.poolBackground.setOpaque(toOpaque);
		shadowFigure.updateGridStatus(isShowGridLines,isSelected);
	}

}
