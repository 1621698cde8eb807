/*
 * Builds a choreography shape out of nested draw2d figures, with an import label at the bottom. A
 * shadowed grid container in the centre holds a shadow rectangle, the black-box pool background, a
 * centred name label pane and a content figure that holds the participant lanes and a loop marker.
 * The lanes use a ChoreographyParticipantLayout, and the loop marker reads that layout's
 * loopLocation to place itself. setShowLoop and setShowMultiInstance control the marker's symbol
 * and visibility. Gradient and grid settings are split between the label background and the pool
 * background depending on the black-box state, and helper methods derive a total height and a
 * label offset from the visible participant figures.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.ui.domain.bp.diagrams.draw2d.ChoreographyParticipantLayout;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.draw2d.StretchToolbarLayout;
import com.lanronia.ui.infrastructure.gef.figures.AbstractContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.FillFigure;
import com.lanronia.ui.infrastructure.gef.figures.GridShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.INameFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.ShadowLayout;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.VerticalNameLabel;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.components.RectangleFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.ui.services.IDisposable;

public class BPChoreographyFigure extends AbstractContainerFigure
{
	private RectangleFigure itsShadow;

    private VerticalNameLabel nameLabel = new VerticalNameLabel();
    private ImportLabel importLabel = new ImportLabel();
    
    private LanesFigure lanesFigure = new LanesFigure();
    
	private GridShadowFigure shadowFigure = new GridShadowFigure();
	public final GradientLayer labelBackground = new GradientLayer();
	/**
	 * Field initializers run in declaration order, so labelBackground and lanesFigure must stay
	 * declared above this line; otherwise the handler would receive null.
	 */
	private final BlackBoxFigureHandler blackBoxHandler = new BlackBoxFigureHandler(this, labelBackground, lanesFigure);
	private LayeredPane labelPane = null;
	private FillFigure fillContentFigure;
	private LoopFigure mLoopFigure;
	public ChoreographyParticipantLayout lanesLayout;
	/**
	 * Subtracted from the lanes layout's loopLocation when the loop marker places itself.
	 */
	private int participantHeight = 20;

	public BPChoreographyFigure(boolean isHorizontal, BPChoreography choreography)
	{
		super();
		this.choreography = choreography;
		
        // Creates the label, the lanes layout and the loop marker, so later calls such as
        // setLabelTopPosition or setShowLoop have figures to work on.
        initializeShadowFigure();
        
        add(shadowFigure);		
		add(importLabel);
		

        BorderLayout layout = new BorderLayout();
        setLayoutManager(layout);
        // The shadow container fills the space left over, while the import label gets only its
        // preferred height below it.
        layout.setConstraint(shadowFigure, BorderLayout.CENTER);
        layout.setConstraint(importLabel,BorderLayout.BOTTOM);
        
		
		
	}
	
	  private void initializeShadowFigure()
	    {
	        itsShadow = new RectangleFigure();
	        itsShadow.setOutline(false);
	        
	        // Children paint in the order they are added. The shadow rectangle goes at the bottom,
	        // then the pool background, then the label pane (added inside createContent), and the
	        // content figure on top.
	        shadowFigure.add(itsShadow, ShadowLayout.SHADOW);
	        shadowFigure.add(blackBoxHandler.poolBackground);
	        shadowFigure.add(createContent());
	    }
	  private IFigure createContent() {
	        fillContentFigure = new FillFigure();        
	        // The lanes figure is added before the loop marker, so the layout places them in that
	        // order, and setStretchMinorAxis makes each one fill the minor axis.
	        StretchToolbarLayout mainLayout = new StretchToolbarLayout(true);
	        mainLayout.setStretchMinorAxis(true);
	        fillContentFigure.setLayoutManager(mainLayout);
	        
	        // The label pane goes into shadowFigure rather than the content figure, so the content
	        // layout never places it.
	        labelFigure=getLabelFigure();
	        shadowFigure.add(labelFigure);
	        lanesLayout= new ChoreographyParticipantLayout();
	        lanesLayout.setStretchMinorAxis(true);
	        
	        lanesFigure.setLayoutManager(lanesLayout);
	        fillContentFigure.add(lanesFigure);
	        
	        mLoopFigure = new LoopFigure(StandardMarker.Loop);
            fillContentFigure.add(mLoopFigure);
            // Stays hidden until setShowLoop or setShowMultiInstance asks for a marker.
            mLoopFigure.setVisible(false);
	        
	        return fillContentFigure;
	        
	    }
	  
	  private IFigure labelFigure = null;
	  public BPChoreography choreography = null;
	  
	 
	    private FlowPage label = null;
	    /**
	     * Wraps the text flow page in a layered pane with a centred layout. The page starts with
	     * 2-pixel side margins and no vertical margin until setLabelTopPosition replaces the
	     * border.
	     */
	    private IFigure getLabelFigure() {

	        label = getTextFlowPage();
	        label.setBorder(new MarginBorder(0,2,0,2));

	        
	        CenteredLayout labelLayout = new CenteredLayout();
	        labelLayout.setConstraint(label);
	        labelPane = new LayeredPane();

	        labelPane.add(label);
	        labelPane.setLayoutManager(labelLayout);
	        
	          
	        return labelPane;
	    }
	    
	    /**
	     * Replaces the label margin with the given top offset, 45 pixels below and 2 on each side,
	     * which pushes the centred text down; for example, a top of 75 from getLabelPosition moves
	     * it 75 pixels. The label exists only after the constructor has run.
	     */
	    public void setLabelTopPosition(int top){
	    	 label.setBorder(new MarginBorder(top,2,45,2));
	    }
	    
	    public Figure getParticipantsFigure()
	    {
	        return lanesFigure;
	    }
	    
	    public Figure getLoopFigure(){
	    	return mLoopFigure;
	    }
		
	/**
	 * The same shadow container is returned for handles and shadow access, and getshadowFigure
	 * hands it out as a plain Figure.
	 */
	protected Figure getHandleFigure()
	{
		return shadowFigure;
	}
	
	public IShadowFigure getShadowFigure()
	{
		return shadowFigure;
	}
	
	public Figure getshadowFigure()
	{
		return shadowFigure;
	}

	/**
	 * For a Call choreography the content border is three times the requested width (width 2 gives
	 * a 6-pixel border), while the outer figure still gets the unscaled width. Before
	 * createContent has run, no content border is set.
	 */
	public void setBorderWidth(int width) {
		int newwidth = width;
		if (fillContentFigure != null) 
		{
			if (null!=choreography && 
					(choreography.getChoreographyCategory()==choreography.getChoreographyCategory().Call)
					){
						newwidth = width * 3;
						
					}
					fillContentFigure.setBorder(new LineBorder(newwidth));
		}		
		super.setBorderWidth(width);
	}
	
	public void setDisplayGradient(boolean displayGradient)
	{
		super.setDisplayGradient(displayGradient);
		//The gradient should be treated like an opaque background.
		//It might need to be suppressed for black box.
		labelBackground.setDrawGradient(displayGradient && !blackBoxHandler.isBlackBox);
		// At most one background draws the gradient: the label background when the figure is not a
		// black box, and the pool background when it is.
		blackBoxHandler.poolBackground.setDrawGradient(displayGradient && blackBoxHandler.isBlackBox);
	}
   
    public Figure getLabel() {
        return labelPane;
    }

    /**
     * Name edits go to the inherited text flow and import queries go to the bottom import label;
     * any other adapter type falls back to the superclass.
     */
    public Object getAdapter(Class adapter) {
        if (adapter == INameFigure.class) {
        	return getTextFlow();
        } else if (adapter == IImportFigure.class) {
            return importLabel;
        } else {
            return super.getAdapter(adapter);
        }        
    }

    public int getJustification() {
        return super.getJustification();
    }

    public void setJustification(int alignment) {
        super.setJustification(alignment);
    }


	/**
	 * A StringIndexOutOfBoundsException raised while painting the figure tree is caught here, so
	 * the rest of this figure's paint pass is skipped and the error does not reach the caller.
	 */
	public void paint(Graphics graphics) {
		try {
			super.paint(graphics);
		} catch (StringIndexOutOfBoundsException e) {
			// ignored
		}
	}

    /**
     * Only the label background's resources are released here.
     */
    public void dispose() {
        labelBackground.dispose();
    }

    public void setShowGridLines(boolean showGridLines, boolean displayShadow) {
        // With grid lines on, the shadow rectangle stops filling and the pool background turns
        // transparent, so whatever lies behind them shows through.
        boolean isOpaque = !showGridLines;
        itsShadow.setFill(isOpaque);
        blackBoxHandler.poolBackground.setOpaque(isOpaque);
        shadowFigure.updateGridStatus(showGridLines, displayShadow);
    }

    /**
     * Holds the participant figures. It keeps only the x and y the layout proposes and derives its
     * size from the content figure.
     */
    class LanesFigure extends Figure
    {
        public LanesFigure() {
            super();
        }
        
        
        public void setBounds(Rectangle bounds) {
            // The proposed rectangle is changed in place. Height becomes the content height minus
            // the border width minus 1, and width becomes the content width minus x; for example,
            // content 200 by 150 with border width 2 and x 10 gives 190 by 147.
            Rectangle parentBounds = fillContentFigure.getBounds().getCopy();
            Rectangle containedBounds = bounds;
            containedBounds.height = parentBounds.getSize().height - getBorderWidth() - 1;
            containedBounds.width = parentBounds.width - containedBounds.x;
            super.setBounds(containedBounds);
        }
        
        protected void paintFigure(Graphics graphics)
        {       
            // Painting is skipped whenever ComponentFigureHelper.paintComponentFigure returns
            // false; the same check guards the border and the loop marker.
            if (ComponentFigureHelper.paintComponentFigure(this))
            {
                super.paintFigure(graphics);
            }
            
        }


        protected void paintBorder(Graphics graphics) {
            if (ComponentFigureHelper.paintComponentFigure(this)) {
                super.paintBorder(graphics);
            }
        }
        
        
         
    }
    // Should we show the multi choreography or no
    public void setShowMultiInstance(boolean show)
    {
    	
    	mLoopFigure.setVisible(show);
    	
    }
    
    /**
     * Maps the loop type to a marker symbol; any other type hides the marker and resets it to
     * None. setShowMultiInstance, by contrast, only toggles visibility and keeps the current
     * symbol.
     */
    public void setShowLoop(BPChoreographyLoopType type) {
    	StandardMarker marker = StandardMarker.None;
    	boolean show = true;
    	switch (type) {
    	case Standard:
    		marker=StandardMarker.Loop;
    		break;
    		
    	case ParallelMultiInstance:
    		marker=StandardMarker.MultipleInstanceParallel;
    		break;
    		
    	case SequentialMultiInstance:
    		marker=StandardMarker.MultipleInstanceSequential;
    		break;
    		
    	default:
    		show = false;
    		break;
    	}
    	mLoopFigure.setVisible(show);
        mLoopFigure.setMarker(marker);
    }
    
    
    
    class LoopFigure extends BPStandardMarkerFigure
	{

		public LoopFigure(StandardMarker type)
		{
			super(type);
			
		}
		public void setBounds(Rectangle bounds) {
            Rectangle parent = shadowFigure.getBounds();
            Rectangle containedBounds = bounds;
            // Always 20 by 20, placed participantHeight above the layout's loopLocation and
            // centred on the shadow container's width; for example, loopLocation 140 and width 120
            // give y 120 and x 50.
            containedBounds.height = 20;
            containedBounds.width = 20;
            containedBounds.y=lanesLayout.loopLocation - participantHeight;
            
            containedBounds.x=parent.width/2-containedBounds.width/2;
            super.setBounds(containedBounds);
        }
		protected void paintFigure(Graphics graphics)
	    {
	        if (ComponentFigureHelper.paintComponentFigure(this))
	        {
	            super.paintFigure(graphics);
	            
	        }
	    }
		protected void paintBorder(Graphics graphics)
	    {
	        if (ComponentFigureHelper.paintComponentFigure(this))
	        {
	            super.paintBorder(graphics);
	        }
	        // Re-applies its own placement after every border paint, so the marker follows changes
	        // to loopLocation or to the shadow container's width.
	        setBounds(getBounds().getCopy());
	    }
	}
    
    
    
    

    /**
     * Adds a fixed 120 to the summed participant heights: two visible participants of 20 each give
     * 160, and an empty list gives 120.
     */
    public int getUpdatedChoreographyHeight(List<IFigure> visibleChildren){
    	int totalChoreographyHeight = 120;
    	totalChoreographyHeight += getTotalParticipantHeight(visibleChildren);
    	return totalChoreographyHeight;
	}
    
    public int getTotalParticipantHeight(List<IFigure> visibleChildren){
    	int totalparticipantHeight = 0;
    	for(IFigure paricipant : visibleChildren){
    		totalparticipantHeight += paricipant.getSize().height;
    	}
    	return totalparticipantHeight;
    }
    
    /**
     * Starts at 60, adds the heights at even indexes and subtracts those at odd indexes: heights
     * 20, 30 and 25 give 60 + 20 - 30 + 25 = 75, and an empty list gives 60.
     */
    public int getLabelPosition(List<IFigure> visibleChildren){
    	int labelPosition = 60;
    	for(int i=0; i<visibleChildren.size(); i++){
    		if(i%2 == 0){
    			labelPosition += visibleChildren.get(i).getSize().height;
    		}else{
    			labelPosition -= visibleChildren.get(i).getSize().height;
    		}
    	}
    	return labelPosition;
    }

}
