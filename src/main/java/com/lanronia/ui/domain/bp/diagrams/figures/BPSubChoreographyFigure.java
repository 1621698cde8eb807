/*
 * Draws a sub-choreography as an expandable draw2d figure: a shadow figure fills the centre and an
 * import label sits at the bottom. The shadow figure stacks a fill-less shadow rectangle, the
 * black-box pool background, the title label pane, the container figure and a content column
 * holding the participant lanes, the loop marker and the expand/collapse toggle. The lanes layout
 * exposes a loop location that both the loop marker and the toggle use for their vertical
 * position, and the loop marker's current marker decides whether the toggle is shifted sideways.
 * The title pane's layout and margins change with the expansion state and with whether the
 * sub-choreography has children other than participants. Gradient and grid settings are split
 * between the label background and the pool background according to the black-box handler's state.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.ui.domain.bp.diagrams.draw2d.ChoreographyParticipantLayout;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.draw2d.StretchToolbarLayout;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableMarkerFigure;
import com.lanronia.ui.infrastructure.gef.figures.FillFigure;
import com.lanronia.ui.infrastructure.gef.figures.GridShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.INameFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.PlusMinus;
import com.lanronia.ui.infrastructure.gef.figures.RoundedRectangle;
import com.lanronia.ui.infrastructure.gef.figures.ShadowLayout;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.VerticalNameLabel;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.components.RectangleFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.ui.services.IDisposable;

/** Represents the graphical appearance of a sub-choreography
 *
 */
public class BPSubChoreographyFigure extends ExpandableFigure
{
    private RectangleFigure itsShadow;    
    private VerticalNameLabel nameLabel = new VerticalNameLabel();    
    /**
     * Corner width and height used for RoundedEdgeBox shapes in both createShadow and createBox.
     */
    private final static int ARCSIZE = 16;    
    /** Import Label for the Choreography figure*/
    private ImportLabel importLabel = new ImportLabel();
    
    /** Lane Figure for the Choreography*/
    private LanesFigure lanesFigure = new LanesFigure();
    
    /** Grid Shadow Figure */
    private GridShadowFigure shadowFigure = new GridShadowFigure();
    
    /** Label Background */
    public final GradientLayer labelBackground = new GradientLayer();
    
    /** Black Box Figure Handler */
    private final BlackBoxFigureHandler blackBoxHandler = new BlackBoxFigureHandler(this, labelBackground, lanesFigure);
  /**
   * Pane for the sub-choreography title label
   */
  private LayeredPane figLabelPaneForSubChoreographyTitle = null;  
  /** container Figure for Choreography lanes flow label*/
  private FillFigure fillContentFigure;
  
  /** Container figure for multi-instance loop */
  private LoopFigure mLoopFigure;
  
  /** ChoreographyParticipantLayout for Lanes*/
  public ChoreographyParticipantLayout lanesLayout;
  
  
  /**
   * Kept so the inner plusMinusFigure can pass it to its superclass while createContent runs.
   */
  private ActionListener listener;
  
  /**
   * May be null; setBorderWidth and the child test check for this, but the stack-layout branch of
   * updateLabelPaneLayout reads its participants directly.
   */
  private BPSubChoreography subchoreography;
         
  private plusMinusFigure plusminusfigure; 
  
  /**
   * Created lazily as a StackLayout by getExpandedLabelPaneLayout, and only when non-participant
   * children exist.
   */
  private LayoutManager expandedLabelPaneLayout = null;  
  
  /**
   * Subtracted from the lanes layout's loop location to place the loop marker and the toggle
   * vertically.
   */
  int participantHeight = 20;  
  
  /** collapsed layout for the label pane*/
  private LayoutManager collapsedLabelPaneLayout = null;
  
  /**
   * Created by getContainerFigure; the adapter, boundary and content-pane getters read the field
   * directly, and it is set during construction because createContent calls getContainerFigure.
   */
  private SubChoreographyContainerFigure mContainerFigure;
  
  public List<BasePart> basepart;
  
  public int plusminlocation = 0;
  
  /**
   * Horizontal offset applied to the toggle when a loop marker is shown, so the two 20-pixel
   * figures sit side by side.
   */
  int loopWidth = 20;
  
  /** Title text of the sub-choreography */
  private FlowPage label = null;
  
  /**
   * Constructs new BPSubChoreography Figure object.
   * 
   * @param listener
   *            the action listener
   * @param expandableFigureShape
   *            the expandable Figure Shape
   * @param subchoreography
   *            the represented sub-choreography
   * @param basepart
   *            the parts used by the participant layout
   */
  public BPSubChoreographyFigure(ActionListener listener, ExpandableFigureShape expandableFigureShape,
    BPSubChoreography subchoreography, List<BasePart> basepart)
  {
    // Field initializers, including blackBoxHandler, which receives labelBackground and
    // lanesFigure, run only after this call returns, so they are still null during the superclass
    // constructor.
    super (listener, expandableFigureShape);
    // listener and basepart must be set before initializeShadowFigure, because createContent
    // builds the plusMinusFigure and the lanes layout from these fields.
    this.listener  = listener;
    this.subchoreography = subchoreography;
    this.basepart = basepart;
    // Builds the whole inner tree, creating fillContentFigure, the lanes layout, the loop marker
    // and the toggle.
    initializeShadowFigure();                  
    add(shadowFigure);        
    add(importLabel);
    BorderLayout layout = new BorderLayout();
    setLayoutManager(layout);
    // The shadow figure takes all space left after the import label gets its preferred height at
    // the bottom.
    layout.setConstraint(shadowFigure, BorderLayout.CENTER);
    layout.setConstraint(importLabel, BorderLayout.BOTTOM);                  
    // The border colour is the foreground colour at construction time; later colour changes do not
    // replace this border.
    setBorder(new LineBorder(getForegroundColor()));
  }
  
  
  /** @return the ContainerFigure */
  public ContainerFigure getContainerFigure()
  {
    // Lazily created; every later call returns the same instance.
    if (mContainerFigure == null)
    {
      mContainerFigure = new SubChoreographyContainerFigure();
    }
    return mContainerFigure;
  }

  /** @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#popluateMarkerCompartment(Figure, ActionListener)
   * @param figMarkerContainer
   * @param expandListener
   */
  protected void popluateMarkerCompartment(Figure figMarkerContainer, ActionListener expandListener)
  {            
    super.popluateMarkerCompartment(figMarkerContainer, expandListener);
  }
  
  
  
  /** @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#createShadow(com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape) 
   * @param _type
   * @return the Shadow Shape
   * */
  protected Shape createShadow (ExpandableFigureShape _type)
  {
    Shape ret;
    // Rounded boxes get 16x16 corners; the cast relies on createShape returning a RoundedRectangle
    // for that shape type.
    if (_type.equals(ExpandableFigureShape.RoundedEdgeBox))
    {
      ret = _type.createShape(true);
      ((RoundedRectangle) ret).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
    }
    else
    {
      ret = _type.createShape(true);
    }    
    // The shadow has only a fill, with no outline.
    ret.setOutline(false);
    return ret;
  }

  /** @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#createBox(com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape) 
   * @param _type
   * @return the Shape
   * */
  protected Shape createBox (ExpandableFigureShape _type)
  {
    Shape ret;
    if (_type.equals(ExpandableFigureShape.RoundedEdgeBox))
    {
      // Same shape as the shadow but created with false, and its outline is left as the shape made
      // it.
      ret = _type.createShape(false);
      ((RoundedRectangle) ret).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
    }
    else
    {
      ret = _type.createShape(false);
    }
    return ret;
  }
  
  /**
   * Initializes the shadow for the shape
   */
  private void initializeShadowFigure () 
  {    
    itsShadow = new RectangleFigure();
    itsShadow.setOutline(false);
    // Registered under the SHADOW constraint of the shadow layout, separate from the other
    // children added below.
    shadowFigure.add(itsShadow, ShadowLayout.SHADOW);
    // Children are painted in the order added, so the pool background lies above the shadow
    // rectangle and below the label pane, container and content column.
    shadowFigure.add(blackBoxHandler.poolBackground);    
    shadowFigure.add(createContent());
  }
  
  private IFigure createContent() {
      fillContentFigure = new FillFigure();
      // The column stretches its children along the minor axis so the lanes, marker and toggle
      // span its full cross size.
      StretchToolbarLayout mainLayout = new StretchToolbarLayout(true);
      mainLayout.setStretchMinorAxis(true);
      fillContentFigure.setLayoutManager(mainLayout);
      IFigure labelFigure = getLabelFigure();
      // Adds the title pane to shadowFigure directly, not to the content column, so it is layered
      // rather than stacked with the lanes.
      shadowFigure.add(labelFigure);
      // Needs basepart to be set already, which the constructor guarantees.
      lanesLayout = new ChoreographyParticipantLayout(basepart);
      lanesLayout.setStretchMinorAxis(true);
      lanesFigure.setLayoutManager(lanesLayout);
      shadowFigure.add(getContainerFigure()); 
      fillContentFigure.add(lanesFigure); 
      // Starts hidden; setShowLoop and setShowMultiInstance make it visible later.
      mLoopFigure = new LoopFigure(StandardMarker.Loop);
      fillContentFigure.add(mLoopFigure);
      mLoopFigure.setVisible(false);     
      plusminusfigure = new plusMinusFigure();
      fillContentFigure.add(plusminusfigure);
      plusminusfigure.setVisible(true);
      return fillContentFigure;      
  }
  
  /**
   * Build the private loop marker for this shape Only show if there is a loop marker to display
   * @return the loop marker
   */
  private LayeredPane buildLoopMarker()
  {
    BorderLayout loopLayout = new BorderLayout();
    // The compartment builds a new LoopFigure and assigns it to mLoopFigure, replacing the one
    // that createContent created.
    Figure loop = createMarkerCompartment();
    loopLayout.setConstraint(loop, BorderLayout.CENTER);
    LayeredPane loopPane = new LayeredPane();
    loopPane.add(loop);
    loopPane.setLayoutManager(loopLayout);
    return loopPane;
  }
  
  /**
   * Creates the marker Compartment
   * @return the marker Compartment
   */
  private Figure createMarkerCompartment()
  {    
    Figure figMarkerContainer = new Figure();
    FlowLayout layout = new FlowLayout(true);
    // Visibility is observed, so a hidden loop marker takes no room in the flow.
    layout.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
    layout.setObserveVisibility(true);
    figMarkerContainer.setLayoutManager(layout);   
    mLoopFigure = new LoopFigure(StandardMarker.Loop);
    figMarkerContainer.add(mLoopFigure);
    mLoopFigure.setVisible(false);
    return figMarkerContainer;
  }

  /**
   * Returns name label associated with the activity figure.
   * 
   * @return IFigure name label associated with the activity figure
   */
  private IFigure getLabelFigure()
  {
      // The inherited text flow page becomes the title; the same page is later the constraint
      // target of the collapsed layout.
      label = getTextFlowPage();
      CenteredLayout labelLayout = new CenteredLayout();      
      labelLayout.setConstraint(label);
    figLabelPaneForSubChoreographyTitle = new LayeredPane();
    figLabelPaneForSubChoreographyTitle.add(label);
    figLabelPaneForSubChoreographyTitle.setLayoutManager(labelLayout);
    return figLabelPaneForSubChoreographyTitle;
  }
  
  /**
   * Adds gradient capabilities to the provided label
   * @param aLabel the label to add gradient capabilities
   * @return the decorated label
   */
  private IFigure decorateLabelWithGradient(IFigure aLabel)
  {
    Figure labelContainer = new FillFigure();
    labelContainer.setLayoutManager(new CenteredLayout());
    // The background is added before the label so the label is painted over it.
    labelContainer.add(labelBackground, BorderLayout.CENTER);
    labelContainer.add(aLabel, BorderLayout.CENTER);
    return labelContainer;
  }
  
  /**
   * @return the participantsFigure
   */
  public Figure getParticipantsFigure()
  {
    return lanesFigure;
  }
  
  /**
   * @return the loop figure
   */
  public Figure getLoopFigure()
  {
    return mLoopFigure;
  }
  
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.ShadowedFigure#getHandleFigure()
   * @return the shadow Figure
   */
  protected Figure getHandleFigure()
  {
    return shadowFigure;    
  }
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.ShadowedFigure#getShadowFigure() 
   * @return shadowFigure
   */
  public IShadowFigure getShadowFigure()
  {
    return shadowFigure;
  }
  
  /**
   * @see org.eclipse.draw2d.Figure#setBorderWidth(int) 
   * @param width
   * */
  public void setBorderWidth(int width)
  {        
    
    if (subchoreography != null)
    {
      if (subchoreography.getSubChoreographyCategory() == BPSubChoreography.SubChoreographyCategory.Call)
      {
        // Call sub-choreographies get a border three times as thick; for example, a requested
        // width of 2 becomes 6 for both the content border and the superclass border.
        width = width * 3;
      }
    }
    // Null only before createContent has built the content column, in which case only the
    // superclass border is set.
    if (fillContentFigure != null)
    {
      fillContentFigure.setBorder(new LineBorder(width));      
    }
    
    super.setBorderWidth(width);
  }
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.GradientDecorableFigure#setDisplayGradient(boolean) 
   * @param displayGradient
   */
  public void setDisplayGradient(boolean displayGradient)
  {
    super.setDisplayGradient(displayGradient);
    // At most one of the two backgrounds draws a gradient: the label background when not a black
    // box, the pool background when it is, and neither when gradients are off.
    labelBackground.setDrawGradient(displayGradient && (!blackBoxHandler.isBlackBox));
    blackBoxHandler.poolBackground.setDrawGradient(displayGradient && blackBoxHandler.isBlackBox);
  }  

  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#getLabel()
   * @return figLabelPane
   */
  public Figure getLabel()
  {    
    return figLabelPaneForSubChoreographyTitle;
  }

  /** @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#getAdapter(Class) 
   * @param someAdapter
   * @return adapter
   * */
  public Object getAdapter(Class someAdapter)
  {
    // The name adapter is the text flow, not the title pane that getLabel returns.
    if (someAdapter == INameFigure.class)
    {
      return getTextFlow();    
    }
    else if (someAdapter == IImportFigure.class)
    {
      return importLabel;
    }
    else if (someAdapter == ContainerFigure.class)
    {
        return mContainerFigure;
    }
    return super.getAdapter(someAdapter);
  }
  
  /**
   * @return the justification
   */
  public int getJustification()
  {    
    return super.getJustification();
  }

  /**
   * @param alignment the justification to set
   */
  public void setJustification(final int alignment)
  {    
    super.setJustification(alignment);
  }
  
  
  public PlusMinus getPlusMinusFigure()
  {
      return plusminusfigure;
  }
  
  @Override
  public void paint (Graphics graphics)
  {
    try
    {
      // Runs on every paint, before the superclass paints the figure and its children.
      blackBoxHandler.validateBackground();
      super.paint(graphics);
    }
    catch (StringIndexOutOfBoundsException e)
    {
      // Ignored: nothing is painted in this case.
    }
  }  
  
  @Override
  public void updateLabelPaneLayout(boolean isExpanded)
  {       

      if (isExpanded)
      {
          // A StackLayout here means the sub-choreography has non-participant children; otherwise
          // the collapsed CenteredLayout comes back.
          if(getExpandedLabelPaneLayout() instanceof StackLayout)
          {   
              // The bottom margin is the height minus 90, minus 45 for each pair of participants
              // beyond the first pair, with the count rounded up to even. For example, a height of
              // 300 with 3 participants rounds to 4, giving (4-2)/2 = 1 pair and a bottom margin
              // of 210 - 45 = 165.
              figLabelPaneForSubChoreographyTitle.setBorder(new MarginBorder(20,5,(getSize().height - 90) - (((subchoreography.getParticipants().size() % 2 == 0 ? subchoreography.getParticipants().size() : subchoreography.getParticipants().size()+1)-2)/2)*45,5));
          }
          else
          {
              // Expanded without non-participant children: a small fixed margin of 3 on top and 5
              // at the sides.
              figLabelPaneForSubChoreographyTitle.setBorder(isExpanded ? new MarginBorder(3,5,0,5) : null);
          }
              
      }
      else
      { 
          // Collapsing swaps in the centered layout and removes the margin, since isExpanded is
          // false here.
          figLabelPaneForSubChoreographyTitle.setLayoutManager(getCollapsedLabelPaneLayout());
          figLabelPaneForSubChoreographyTitle.setBorder(isExpanded ? new MarginBorder(3,5,0,5) : null);
      }
  }
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#dispose() 
   * */
  public void dispose()
  {
    // Releases both gradient-drawing helpers.
    labelBackground.dispose();
    blackBoxHandler.dispose();
  }
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure#getBoundaryFigure()
   * @return container Figure
   */
  protected Figure getBoundaryFigure()
  {    
    return mContainerFigure;
  }
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.GridShapedFigure#setShowGridLines(boolean, boolean) 
   * @param showGridLines
   * @param outlineInnerRegionWhenShowingGridLines
   * */
  public void setShowGridLines(boolean showGridLines, boolean outlineInnerRegionWhenShowingGridLines)
  {
    // When grid lines are shown, the shadow fill and the pool background stop being opaque so the
    // grid shows through.
    boolean isOpaque = !showGridLines;
    itsShadow.setFill(isOpaque);
    blackBoxHandler.poolBackground.setOpaque(isOpaque);    
    shadowFigure.updateGridStatus(showGridLines, outlineInnerRegionWhenShowingGridLines);
  }
  
  /**
   * Show or hide the multi-instance loop marker.
   * @param show Is mutli-instance loop supposed to be visible
   */
  public void setShowMultiInstance(boolean show)
  {    
      mLoopFigure.setVisible(show);
  }  
  
  /**
   * @see com.lanronia.ui.infrastructure.gef.figures.GridShapedFigure#containsPointAndDimension(org.eclipse.draw2d.geometry.Point, boolean, org.eclipse.draw2d.geometry.Dimension, boolean)
   * @param point
   * @param pointIsRelativeToFigure
   * @param dimension
   * @param dimensionIsRelativeToFigure
   * */
  public boolean containsPointAndDimension(Point point, boolean pointIsRelativeToFigure, Dimension dimension, boolean dimensionIsRelativeToFigure)
  {
    // Relative inputs are copied before translation, so the caller's point and dimension are not
    // changed.
    Point pointCopy = pointIsRelativeToFigure ? point.getCopy() : point;
    if(pointIsRelativeToFigure)
        getBoundaryFigure().translateToRelative(pointCopy);    
    Dimension dimensionCopy = dimensionIsRelativeToFigure ? dimension.getCopy() : dimension;
    if(dimensionIsRelativeToFigure)
        getBoundaryFigure().translateToRelative(dimensionCopy);    
    Rectangle bounds = getBoundaryFigure().getBounds();
    // Moves the bounds to the origin so the test rectangle is compared in the figure's local
    // coordinates. For example, bounds (100,50,200,150) become (0,0,200,150); a point of (10,10)
    // with size (50,50) is then contained.
    Rectangle translatable = bounds.getTranslated(-bounds.x, -bounds.y);
    Rectangle testRectangle = new Rectangle(pointCopy, dimensionCopy);
    return translatable.contains(testRectangle);
  }
  
  /**
   * Sets the loop markers based on the type of loop
   * 
   * @param aLoopType the type of loop to display
   */
  public void setShowLoop(BPSubChoreographyLoopType aLoopType)
  {
    // Any loop type not handled below hides the marker and sets it to None, which also makes the
    // toggle centre itself.
    StandardMarker markerType = StandardMarker.None;
    boolean isExpanded = true;
    switch (aLoopType)
    {
        
      case Standard:

          markerType = StandardMarker.Loop;

          break;
      case ParallelMultiInstance:
          markerType = StandardMarker.MultipleInstanceParallel;

          break;
      case SequentialMultiInstance:
          markerType = StandardMarker.MultipleInstanceSequential;

          break;
      default:
          isExpanded = false;

          break;
    }
    mLoopFigure.setVisible(isExpanded);
    mLoopFigure.setMarker(markerType);
  }

    public Figure getFigContentPane() {
       return mContainerFigure;
    }

    public LayoutManager getExpandedLabelPaneLayout() {
       // With no subchoreography, or only participant children, the expanded layout is the same
       // CenteredLayout used when collapsed.
       if(!this.isSubChoreographyHaveChildrenOtherThanSubChoreographyParticipants())
           return getCollapsedLabelPaneLayout();       
        
       if (expandedLabelPaneLayout == null)
        {
          expandedLabelPaneLayout = new StackLayout();
        }
        return expandedLabelPaneLayout;        
    }
    
    public boolean isSubChoreographyHaveChildrenOtherThanSubChoreographyParticipants()
    {
        // False for a null subchoreography or an empty child list; true as soon as one child is
        // not a participant.
        boolean ret = false;
        if(subchoreography != null)
        {
            for(Object child : subchoreography.getChildren())
            {
                if(!(child instanceof BPSubChoreographyParticipant))
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
        
    }
    
    /**
   * provides a default marker collapsed layout for the label pane
   * 
   * @return the default marker flow pane collapsed layout
   */
  public LayoutManager getCollapsedLabelPaneLayout()
  {
      
    if (collapsedLabelPaneLayout == null)
    {
      // Created once and tied to the text flow page, so later changes to that page are not picked
      // up by this layout.
      collapsedLabelPaneLayout = new CenteredLayout();
      ((CenteredLayout)collapsedLabelPaneLayout).setConstraint(getTextFlowPage());
    }
    return collapsedLabelPaneLayout;
  }
  
  public void setLabelMargin(int aMargin)
  {
      // Only the top margin varies; the sides stay at 2 and the bottom at 45.
      label.setBorder(new MarginBorder(aMargin,2,45,2));
  }
  
 public int getLabelPosition(List<IFigure> aChildren)
 {
    // Starts at 60, then adds the heights at even indices and subtracts those at odd indices. For
    // example, heights 40, 30 and 50 give 60 + 40 - 30 + 50 = 120; an empty list gives 60.
    int labelPosition = 60;
     
    for (int i = 0; i < aChildren.size(); i++) {
        if(i%2 == 0)
        {
            labelPosition += aChildren.get(i).getSize().height;
        }
        else
        {
           labelPosition -= aChildren.get(i).getSize().height; 
        }
    }
     
     return labelPosition;
 }
 
 public int getUpdatedSubChoreographyHeight(List<IFigure> aChildren)
 {
    // A fixed 120 of space plus the participants' heights; for example, participants of 40 and 30
    // give 190.
    int totalChoreographyHeight = 60 + 60;
    
    totalChoreographyHeight += getTotalParticipantHeight(aChildren);

    return totalChoreographyHeight;
 }
 
  public int getTotalParticipantHeight(List<IFigure> aChildren)
 {
    int totalparticipantHeight = 0;
    // Sums the current sizes, not preferred sizes, so figures not yet laid out add 0; an empty
    // list gives 0.
    for (IFigure paricipant : aChildren) {
        totalparticipantHeight += paricipant.getSize().height;
    }
     
     return totalparticipantHeight;
 }
    
    
     /**
   * Custom Lane Figure for the Choreography
   * <p/>
   */
  class LanesFigure extends Figure
  {       
      /**
       * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
       * @param rect the bounds
       */
      public void setBounds(Rectangle rect)
      {                  
          // Sizes the lanes from the content column's current bounds rather than the rectangle the
          // layout requested.
          Rectangle r = fillContentFigure.getBounds().getCopy();  
          // This is the caller's rectangle, not a copy, so the height and width written below also
          // change the caller's object.
          Rectangle subBounds = rect;
          
          // For example, a content column of 200x300 with a border width of 1 and a requested x of
          // 5 gives lanes of 195x298.
          subBounds.height =  r.getSize().height - getBorderWidth() - 1;
          subBounds.width = r.width - subBounds.x;
          
          super.setBounds(subBounds);
      }
      
      /** @see org.eclipse.draw2d.Figure#paint(Graphics) 
     * @param graphics
     * */
    protected void paintFigure(Graphics graphics)
  {    
      getChildren();
      // Painting happens only when the component helper allows it for this figure; otherwise
      // nothing of the figure body is drawn.
      if (ComponentFigureHelper.paintComponentFigure(this))
      {
          super.paintFigure(graphics);       
      }
      
  }
     
    /**
     * @see org.eclipse.draw2d.Figure#paintBorder(Graphics graphics)
     * @param graphics
     */
    protected void paintBorder(Graphics graphics)
    {
      if (ComponentFigureHelper.paintComponentFigure(this))
      {
          super.paintBorder(graphics);
      }
    }  
      
  }

  class LoopFigure extends ExpandableMarkerFigure
  {
    
    /**
     * Constructs a new LoopFigure.
     * 
     * @param markerType
     *            the type of marker to display
     */
    public LoopFigure(StandardMarker markerType)
    {
      super(markerType);
    }
      
      /**
       * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
       * @param rect the bounds
       */
      public void setBounds(Rectangle rect)
      {          
          // The marker is always 20x20, centred across the shadow figure, with its top at the
          // lanes layout's loop location minus participantHeight. For example, a width of 200
          // gives x = 100 - 10 = 90.
          Rectangle r = shadowFigure.getBounds();
          Rectangle subBounds = rect;
          subBounds.height = 20;
          subBounds.width = 20;
          subBounds.y = lanesLayout.loopLocation - participantHeight;
          subBounds.x = (r.width / 2) - (subBounds.width / 2);
          super.setBounds(subBounds);
      }
      
      /** @see org.eclipse.draw2d.Figure#paint(Graphics) 
     * @param graphics
     * */
    protected void paintFigure(Graphics graphics)
     {    
         if (ComponentFigureHelper.paintComponentFigure(this))
         {
             super.paintFigure(graphics);       
         }
         
     }
     
    /**
     * @see org.eclipse.draw2d.Figure#paintBorder(org.eclipse.draw2d.Graphics) 
     * @param graphics
     * */
     protected void paintBorder(Graphics graphics)
     {
      if (ComponentFigureHelper.paintComponentFigure(this))
      {
          super.paintBorder(graphics);
      }      
      // Reapplies the computed placement after each border paint, so the marker follows the latest
      // loop location and shadow width.
      setBounds(getBounds().getCopy());
     }  
      
  }
  
  
  class plusMinusFigure extends PlusMinus
  {
      
      public plusMinusFigure()
      {
          // Relies on the outer listener field being set before createContent runs, and starts in
          // the selected state.
          super(listener);
          super.setSelected(true);
      }
    
    /**
     * Places the toggle below the lanes, shifted right when a loop marker is shown.
     */
    public void setBounds(Rectangle rect)
    {         
        // Shares the loop marker's size and vertical rule; with a shadow width of 200, x is 90
        // when no marker is set and 90 + 20 = 110 otherwise.
        Rectangle r = shadowFigure.getBounds();
        Rectangle subBounds = rect;
        subBounds.height = 20;
        subBounds.width = 20;
        subBounds.y = lanesLayout.loopLocation - participantHeight;
         // Checks the marker type rather than visibility, so a marker set to None always centres
         // the toggle.
         if(mLoopFigure.getMarker() == StandardMarker.None)
         {
             subBounds.x = (r.width / 2) - (subBounds.width / 2);
         }
         else
         {
             subBounds.x = ((r.width / 2) - (subBounds.width / 2)) + loopWidth;
         }
        
        super.setBounds(subBounds); 
        
  
    }
    
    
  }   
   
}
