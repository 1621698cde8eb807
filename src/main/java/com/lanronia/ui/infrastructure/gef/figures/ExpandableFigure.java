/*
 * Builds a collapsible container figure from a shadow figure placed in the centre of a
 * BorderLayout, with an import label at the bottom. The shadow figure stacks a subclass-supplied
 * shadow shape and box shape, a working area and a layered pane for event icons. The working area
 * overlays a label pane on a content pane and puts a hidden plus/minus expander in a bottom marker
 * compartment. The no-argument constructor builds none of this, so initializeExpandableFigure must
 * run before setExpanded, setShowGridLines or the expander methods are used. Expanding or
 * collapsing sets the expander's selection and the content pane's visibility, and switches the
 * label pane between a centred and a stacked layout.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;

import java.util.Iterator;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.swt.graphics.Image;

public abstract class ExpandableFigure extends AbstractContainerFigure
{
	protected static final int LABEL_MARGINS_TOP = 20;
	protected static final int LABEL_MARGINS = 2;

	private GridShadowFigure shadowFigure;
	/**
	 * Shared by createIconCompartment, which gives it its layout, and setEventIcon, which replaces
	 * its children; the local of the same name in createMarkerCompartment is a separate figure.
	 */
	Figure figMarkerContainer = new Figure();

	private Shape itsShadow;
	
	private ImportLabel importLabel = new ImportLabel();

	private Shape mBox;

	protected Figure figLabelPane;
	
	private LayoutManager expandedLabelPaneLayout = null;
	private LayoutManager collapsedLabelPaneLayout = null;

	protected Figure figContentPane;

	private PlusMinus mPlusMinus;

	public ExpandableFigure()
	{
		super();
	}

	public ExpandableFigure(ActionListener listener, ExpandableFigureShape shape)
	{
		super();
		// Everything is built here, once the superclass is set up, so subclass overrides of the
		// create and populate hooks take effect.
		initializeExpandableFigure(listener, shape);
	}
	
	public void initializeExpandableFigure(ActionListener listener, ExpandableFigureShape shape)
	{
		// The shadow figure has to exist before populateExpandableFigure adds it to this figure.
		initializeShadowFigure(listener, shape);
		
		setLayoutManager(createExpandableFigureLayout());
		
		populateExpandableFigure();
	}

	protected LayoutManager createExpandableFigureLayout()
	{
		return new BorderLayout();
	}

	protected void populateExpandableFigure()
	{
		add(shadowFigure, BorderLayout.CENTER);
		add(importLabel, BorderLayout.BOTTOM);
	}

	private void initializeShadowFigure(ActionListener listener, ExpandableFigureShape shape)
	{
		shadowFigure = createShadowFigure();

		// Instance variables
		itsShadow = createShadow(shape);
		shadowFigure.add(itsShadow, ShadowLayout.SHADOW);

		mBox = createBox(shape);
		shadowFigure.add(mBox, ShadowLayout.BOX);

		shadowFigure.add(createWorkingArea(listener), ShadowLayout.AREA);
		
		// add the event icon
		shadowFigure.add(addIcon());
	}
			
	/**
	 * Builds the icon name as "BP" + eventType + "Marker" plus "NI" unless isIupting is "true", so
	 * eventType "X" with "false" loads "BPXMarkerNI.gif". The icon is loaded every time, but the
	 * container is always cleared and the icon is added only when the figure is triggered by an
	 * event and collapsed.
	 */
	public void setEventIcon(boolean triggeredByEvent, boolean isExpanded, String eventType, String isIupting)
	{
		String eventImagePath = "BP"+eventType+"Marker";
		// A null isIupting fails equals, so it also gets the "NI" suffix.
		if(!String.valueOf(true).equals(isIupting))
			eventImagePath = eventImagePath + "NI";
		SubProcessImageFigure imgEvent = new SubProcessImageFigure(InfrastructurePlugin.getImageGenerator().getIconForFile(eventImagePath+".gif"));
		
		figMarkerContainer.removeAll();
		if(triggeredByEvent && !isExpanded)
			figMarkerContainer.add(imgEvent);
	}

	/**
	 * Wraps the shared marker container in a LayeredPane and pins it to the left with a
	 * BorderLayout.
	 */
	private LayeredPane addIcon() 
	{
		BorderLayout layout = new BorderLayout();
		Figure linesContainer = createIconCompartment();
		layout.setConstraint(linesContainer, BorderLayout.LEFT);
		
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(linesContainer);
		// The layout is attached after the add, so the add's null constraint never reaches it and
		// the LEFT constraint set above stays in place.
		loopPane.setLayoutManager(layout);

		return loopPane;
	}
	
	private Figure createIconCompartment() 
	{
		FlowLayout layout = new FlowLayout(true);

		layout.setMajorAlignment(FlowLayout.ALIGN_CENTER);
		layout.setMinorSpacing(0);
		layout.setObserveVisibility(true);
		
		figMarkerContainer.setLayoutManager(layout);
		
		return figMarkerContainer;
	}

	/**
	 * Event icon that is drawn 2 pixels in from its assigned bounds.
	 */
	class SubProcessImageFigure extends ImageFigure
	{
		public SubProcessImageFigure(Image image)
		{
			super(image);
		}

		public void setBounds(Rectangle rect)
		{
			// This is the caller's rectangle itself, not a copy, so the 2-pixel shift is also
			// visible to the caller.
			Rectangle containedBounds = rect;
			containedBounds.x = rect.x + 2;
			containedBounds.y = rect.y + 2;
			super.setBounds(containedBounds);
		}

		public Dimension getPreferredSize(int wHint, int hHint) 
		{
			int iImageSize = 22;
			// A hidden icon reports 0×0, so the flow layout does not reserve its 22×22 slot.
			if(!isVisible())
				iImageSize = 0;
			
			return new Dimension(iImageSize, iImageSize);
		}
	}
	
	/**
	 * @return the newly created shadow figure
	 */
	protected GridShadowFigure createShadowFigure()
	{
		return new GridShadowFigure();
	}

	/**
	 * @return the newly created shadow
	 */
	protected abstract Shape createShadow(ExpandableFigureShape shape);

	/**
	 * @return the newly created box
	 */
	protected abstract Shape createBox(ExpandableFigureShape shape);

	/**
	 * Template step: gets the layout from createWorkingAreaLayout, turns off opaque painting so
	 * the box shows through, then lets populateWorkingArea add the children.
	 */
	private Figure createWorkingArea(ActionListener listener)
	{
		// Create figWorkingArea, the working area inside the shadow figure
		Figure figWorkingArea = new Figure();
		LayoutManager layout = createWorkingAreaLayout();
		figWorkingArea.setLayoutManager(layout);
		figWorkingArea.setOpaque(false);

		populateWorkingArea(figWorkingArea, listener);

		return figWorkingArea;
	}

	protected LayoutManager createWorkingAreaLayout()
	{
		BorderLayout layout = new BorderLayout();
		// Leaves 3 pixels between the content area in the centre and the marker compartment at the
		// bottom.
		layout.setVerticalSpacing(3);
		
		return layout;
	}

	protected void populateWorkingArea(Figure figWorkingArea, ActionListener listener)
	{
		figWorkingArea.add(createContentArea(), BorderLayout.CENTER);
		figWorkingArea.add(createMarkerCompartment(listener), BorderLayout.BOTTOM);
	}

	protected Figure createContentArea()
	{
		Figure figContentArea = new Figure();
		figContentArea.setLayoutManager(createContentAreaLayout());

		populateContentArea(figContentArea);

		return figContentArea;
	}

	/**
	 * @return new StackLayout()
	 */
	protected LayoutManager createContentAreaLayout()
	{
		return new StackLayout();
	}

	protected void populateContentArea(Figure contentArea)
	{
		// A pane already assigned, for example by a subclass, is reused rather than replaced. Both
		// panes go into the same StackLayout area, so the label draws over the content.
		if( figLabelPane == null )
			figLabelPane = createLabelPane(LABEL_MARGINS);
		contentArea.add(figLabelPane);

		if( figContentPane == null )
			figContentPane = createContentPane();
		contentArea.add(figContentPane);
	}

	protected Figure createLabelPane( int labelMargins)
	{
		final FlowPage labelFlowPage = getTextFlowPage();
		// MarginBorder takes top, left, bottom, right, so the defaults give 20, 2, 1, 2.
		labelFlowPage.setBorder(new MarginBorder( getLabelMarginTopInset(), labelMargins, labelMargins - 1, labelMargins));

		final LayeredPane labelPane = new LayeredPane();
		labelPane.add( labelFlowPage );
		// Every label pane starts in the collapsed, centred layout.
		labelPane.setLayoutManager( getCollapsedLabelPaneLayout() );

		return labelPane;
	}
	
	protected int getLabelMarginTopInset()
	{
		return LABEL_MARGINS_TOP;
	}

	private Figure createMarkerCompartment(ActionListener listener)
	{
		// Create the marker compartment in the working area
		Figure figMarkerContainer = new Figure();

		LayoutManager layout = createMarkerCompartmentLayout();
		figMarkerContainer.setLayoutManager(layout);

		popluateMarkerCompartment(figMarkerContainer, listener);

		return figMarkerContainer;
	}

	protected FlowLayout createMarkerCompartmentLayout()
	{
		FlowLayout layout = new FlowLayout(true);
		layout.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
		layout.setMinorSpacing(0);
		layout.setObserveVisibility(true);
		
		return layout;
	}

	protected void popluateMarkerCompartment(Figure figMarkerContainer, ActionListener listener)
	{
		mPlusMinus = new PlusMinus(listener);
		// The cast depends on the compartment's layout coming from createMarkerCompartmentLayout,
		// which returns a FlowLayout.
		mPlusMinus.setMarkerBorder(getPlusMinusMarkerBorder((FlowLayout)figMarkerContainer.getLayoutManager()));
		figMarkerContainer.add(mPlusMinus);
		
		// The expander stays hidden until setExpanderVisible(true).
		mPlusMinus.setVisible(false);
	}

	/**
	 * Only the three cases listed set a border; any other alignment returns 0. The default
	 * ALIGN_LEFTTOP layout gives NSEW, the same as ExpandableMarkerFigure's default.
	 */
	protected int getPlusMinusMarkerBorder(FlowLayout layout)
	{
		int markderBorder = 0;
		switch( layout.getMajorAlignment() )
		{
			case FlowLayout.ALIGN_LEFTTOP:
			{
				markderBorder = PositionConstants.NSEW;
				break;
			}
			case FlowLayout.ALIGN_LEFTTOP + 1: // ALIGN_CENTER:
			{
				markderBorder = PositionConstants.SOUTH_EAST;
				break;
			}
			case FlowLayout.ALIGN_LEFTTOP + 2: // ALIGN_RIGHTBOTTOM:
			{
				markderBorder = PositionConstants.NORTH_WEST;
				break;
			}
		}
		
		return markderBorder;
	}

	/**
	 * Only the shadow and the box are rebuilt; the working area, label and expander stay as they
	 * are.
	 */
	public void changeFigureShape(ExpandableFigureShape shape)
	{
		// Instance variables
		itsShadow = createShadow(shape);
		shadowFigure.replace(itsShadow, ShadowLayout.SHADOW);

		mBox = createBox(shape);
		shadowFigure.replace(mBox, ShadowLayout.BOX);
	}

	public void updateLabelPaneLayout( boolean isExpanded )
	{
		// Expanded uses the stacked layout unless the content pane is empty (see
		// getExpandedLabelPaneLayout).
		if( isExpanded )
			figLabelPane.setLayoutManager( getExpandedLabelPaneLayout() );
		else
			figLabelPane.setLayoutManager( getCollapsedLabelPaneLayout() );
	}

	protected Figure createContentPane()
	{
		return new ContainerFigure();
	}
	
	public void setShowName( boolean show )
	{
		getTextFlow().setVisible( show );
	}
	
	@Override
	protected void paintFigure(Graphics graphics)
	{
		// Border colour and width are passed to the box just before painting, and only
		// RoundedRectangle and Oval boxes receive them.
		if( mBox instanceof RoundedRectangle )
		{
			((RoundedRectangle)mBox).setBorderColor(getBorderColor());
			((RoundedRectangle)mBox).setBorderWidth(getBorderWidth());
		}
		else if( mBox instanceof Oval )
		{
			((Oval)mBox).setBorderColor(getBorderColor());
			((Oval)mBox).setBorderWidth(getBorderWidth());
		}
	}

	public Figure getFigContentPane()
	{
		return figContentPane;
	}

	/**
	 * The expander, the content pane's visibility and the label layout are all updated together so
	 * they stay in step.
	 */
	public void setExpanded(boolean isExpanded)
	{
		mPlusMinus.setSelected(isExpanded);
		figContentPane.setVisible(isExpanded);
		updateLabelPaneLayout( isExpanded );
	}

	@Override
	protected Figure getHandleFigure()
	{
		return shadowFigure;
	}

	@Override
	protected Figure getBoundaryFigure()
	{
		return mBox;
	}

	@Override
	public IShadowFigure getShadowFigure()
	{
		return shadowFigure;
	}

	@Override
	public IGradientFigure getGradientFigure()
	{
		// The box has to implement IGradientFigure, or this cast throws ClassCastException.
		return (IGradientFigure) mBox;
	}

	public void setToolTiptext( String tooltip )
	{
		mPlusMinus.setTooltipText(tooltip);
	}

	public PlusMinus getPlusMinus() {
		return mPlusMinus;
	}
	
	/**
	 * Returns the import label for the IImportFigure adapter.
	 */
	public Object getAdapter(Class adapter)
	{
		if(adapter == IImportFigure.class)
			return importLabel;
		else
			return super.getAdapter(adapter);
	}
	
	public void setShowGridLines(final boolean gridLinesON, boolean isSelected)
	{
		// With grid lines on, both shapes stop filling so the grid drawn behind them by the shadow
		// figure shows through.
		itsShadow.setFill(!gridLinesON);
		
		mBox.setFill(!gridLinesON);
		
		// Update the background to show the grid if it's needed
		shadowFigure.updateGridStatus(gridLinesON, isSelected);
	}

	/**
	 * After the expander's visibility changes, its compartment stays visible if any child Figure
	 * in it is visible, and is hidden only when none is.
	 */
	public void setExpanderVisible(boolean visible)
	{
		mPlusMinus.setVisible(visible);
		
		Iterator iter = mPlusMinus.getParent().getChildren().iterator();
		while(iter.hasNext())
		{
			Object cObj = iter.next();
			if(cObj instanceof Figure && ((Figure)cObj).isVisible())
			{
				mPlusMinus.getParent().setVisible(true);
				return;
			}
		}

		mPlusMinus.getParent().setVisible(false);
	}

	public LayoutManager getCollapsedLabelPaneLayout()
	{
		// Created once and cached; it centres the text flow page inside the label pane.
		if( collapsedLabelPaneLayout == null )
		{
			collapsedLabelPaneLayout = new CenteredLayout();
			((CenteredLayout)collapsedLabelPaneLayout).setConstraint( getTextFlowPage() );
		}

		return collapsedLabelPaneLayout;
	}

	public LayoutManager getExpandedLabelPaneLayout()
	{
		// With an empty content pane, an expanded figure keeps the label centred, just as it is
		// when collapsed.
		if( getFigContentPane().getChildren().isEmpty() )
			return getCollapsedLabelPaneLayout();
		
		// The StackLayout is created lazily and reused on every later expand.
		if( expandedLabelPaneLayout == null )
			expandedLabelPaneLayout = new StackLayout();
		
		return expandedLabelPaneLayout;
	}
}
