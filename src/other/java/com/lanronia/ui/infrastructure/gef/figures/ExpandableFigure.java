/*
 * Builds a collapsible container figure. initializeExpandableFigure creates a shadow figure
 * holding a shadow shape, a box and a working area, then a BorderLayout puts it above the import
 * label. The working area stacks the label pane over the content pane, with a marker compartment
 * holding the plus/minus control below. setExpanded toggles the content pane's visibility and
 * switches the label pane between a centered layout and a stack layout. Subclasses supply the
 * shadow and box shapes and may override the creation hooks.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;

import java.util.Iterator;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.text.FlowPage;

/**
 * A figure that contains the following sections observed from top to bottom :
 * <li>a top label panel containing the name label and optionally an icon
 * label</li> <li>a second compartment containing the content. The content does
 * not need to be contiguous. See the Component Container for a concrete
 * implementation.</li> <li>a third compartment containing at the bottom left,
 * the "import" label and the " + / -" marker at the bottom right.</li>
 * 
 */
public abstract class ExpandableFigure extends AbstractContainerFigure {

	/**
	 * Pixel margin around the label flow page, passed to createLabelPane by populateContentArea.
	 */
	protected static final int LABEL_MARGINS = 2;

	private GridShadowFigure shadowFigure;
	/**
	 * Shadow and box shapes are replaced together by changeFigureShape and both have their fill
	 * toggled by setShowGridLines.
	 */
	private Shape itsShadow;

	private ImportLabel importLabel;
	
	private Shape mBox;

	/**
	 * Both panes are created lazily in populateContentArea, so a subclass that sets them earlier
	 * keeps its own.
	 */
	protected Figure figLabelPane;
	/**
	 * Both layouts are built on first request and then reused on every expand/collapse switch.
	 */
	private LayoutManager expandedLabelPaneLayout = null;
	private LayoutManager collapsedLabelPaneLayout = null;

	protected Figure figContentPane;
	

	private PlusMinus mPlusMinus;

	/**
	 * Constructor
	 */
	public ExpandableFigure() {
		// Creates only the import label; initializeExpandableFigure must run before any method
		// that uses the shadow figure, box or plus/minus marker, since those stay null until then.
		importLabel = new ImportLabel();
	}

	public ExpandableFigure(ActionListener listener,
			ExpandableFigureShape shape) {
		importLabel = new ImportLabel();
		initializeExpandableFigure(listener, shape);
	}

	public void initializeExpandableFigure(ActionListener listener,
			ExpandableFigureShape shape) {
		// The shadow figure must exist before populateExpandableFigure adds it, and the
		// BorderLayout must be set before children are added with BorderLayout constraints.
		initializeShadowFigure(listener, shape);
		setLayoutManager(createExpandableFigureLayout());
		populateExpandableFigure();
	}

	protected LayoutManager createExpandableFigureLayout() {
		return new BorderLayout();
	}

	protected void populateExpandableFigure() {
		add(shadowFigure, BorderLayout.CENTER);
		add(importLabel, BorderLayout.BOTTOM);
	}

	private void initializeShadowFigure(ActionListener listener,
			ExpandableFigureShape shape) {
		shadowFigure = createShadowFigure();

		// The shadow is added before the box, so in child order it paints beneath the box.
		itsShadow = createShadow(shape);
		shadowFigure.add(itsShadow, ShadowLayout.SHADOW);

		mBox = createBox(shape);
		shadowFigure.add(mBox, ShadowLayout.BOX);

		// The listener is passed down to the plus/minus marker in the marker compartment.
		shadowFigure.add(createWorkingArea(listener), ShadowLayout.AREA);
	}

	// override by subclass if needed.
	protected GridShadowFigure createShadowFigure() {
		return new GridShadowFigure();
	}

	// implemented by subclasses.
	protected abstract Shape createShadow(ExpandableFigureShape shape);

	// implemented by subclasses.
	protected abstract Shape createBox(ExpandableFigureShape shape);

	private Figure createWorkingArea(ActionListener listener) {
		Figure figWorkingArea = new Figure();
		figWorkingArea.setLayoutManager(createWorkingAreaLayout());
		figWorkingArea.setOpaque(false);
		populateWorkingArea(figWorkingArea, listener);
		return figWorkingArea;
	}

	protected LayoutManager createWorkingAreaLayout() {
		BorderLayout layout = new BorderLayout();
		// Three pixels separate the content area from the marker compartment below it.
		layout.setVerticalSpacing(3);
		return layout;
	}

	protected void populateWorkingArea(Figure figWorkingArea,
			ActionListener listener) {
		figWorkingArea.add(createContentArea(), BorderLayout.CENTER);
		figWorkingArea.add(createMarkerCompartment(listener),
				BorderLayout.BOTTOM);
	}

	// override by subclass if needed.
	protected Figure createContentArea() {
		Figure figContentArea = new Figure();
		figContentArea.setLayoutManager(createContentAreaLayout());
		populateContentArea(figContentArea);
		return figContentArea;

	}

	protected LayoutManager createContentAreaLayout() {
		// StackLayout lays the label pane and content pane over the same bounds.
		return new StackLayout();
	}
	
	protected void populateContentArea(Figure contentArea) {
		// Insert name label
		if (figLabelPane == null) {
			figLabelPane = createLabelPane(LABEL_MARGINS);
		}
		contentArea.add(figLabelPane);

		// Insert the content area
		if (figContentPane == null) {
			figContentPane = createContentPane();
		} 
		contentArea.add(figContentPane);
	}

	protected Figure createLabelPane(int labelMargins) {
		// The label pane starts with the centered collapsed layout until setExpanded or
		// updateLabelPaneLayout switches it.
		FlowPage labelFlowPage = getTextFlowPage();
		labelFlowPage.setBorder(new MarginBorder(labelMargins));
		LayeredPane labelPane = new LayeredPane();
		labelPane.add(labelFlowPage);
		labelPane.setLayoutManager(getCollapsedLabelPaneLayout());
		return labelPane;
	}

	private Figure createMarkerCompartment(ActionListener listener) {
		Figure figMarkerContainer = new Figure();
		figMarkerContainer.setLayoutManager(createMarkerCompartmentLayout());
		popluateMarkerCompartment(figMarkerContainer, listener);
		return figMarkerContainer;
	}

	protected FlowLayout createMarkerCompartmentLayout() {
		FlowLayout layout = new FlowLayout(true);
		layout.setMajorAlignment(0);
		layout.setMinorSpacing(0);
		// With observed visibility, hidden children such as the initially hidden marker take no
		// space.
		layout.setObserveVisibility(true);
		return layout;
	}

	protected void popluateMarkerCompartment(Figure figMarkerContainer,
			ActionListener listener) {
		mPlusMinus = new PlusMinus(listener);
		// The cast holds because createMarkerCompartmentLayout returns a FlowLayout and
		// createMarkerCompartment installs it on this container.
		mPlusMinus.setMarkerBorder(getPlusMinusMarkerBorder((FlowLayout) figMarkerContainer.getLayoutManager()));
		figMarkerContainer.add(mPlusMinus);
		// Hidden by default; setExpanderVisible shows it.
		mPlusMinus.setVisible(false);
	}
	
	protected int getPlusMinusMarkerBorder(FlowLayout layout) {
		// marker border in pixels, depending on the major alignment
		int markderBorder = 0;
		// The default major alignment 0 gives a 29-pixel border; any value other than 0, 1 or 2
		// leaves it at 0.
		switch (layout.getMajorAlignment()) {
		case 0:
			markderBorder = 29;
			break;
		case 1:
			markderBorder = 20;
			break;
		case 2:
			markderBorder = 9;
			break;
		}
		return markderBorder;
	}

	public void changeFigureShape(ExpandableFigureShape shape) {
		// the old figures are replaced without being disposed
		
		itsShadow = createShadow(shape);
		// Replacing under the same constraints keeps the new shapes in the shadow figure's shadow
		// and box slots.
		shadowFigure.replace(itsShadow, ShadowLayout.SHADOW);

		mBox = createBox(shape);
		shadowFigure.replace(mBox, ShadowLayout.BOX);

	}

	public void updateLabelPaneLayout(boolean isExpanded) {
		// When expanded with an empty content pane, the label still gets the centered layout,
		// because getExpandedLabelPaneLayout falls back to it.
		if (isExpanded) {
			// Make the vertical position of the label relative to the total
			// space used by this shape
			//
			figLabelPane.setLayoutManager(getExpandedLabelPaneLayout());
		} else {
			// Make the label centered relative to the total
			// space used by this shape
			//
			figLabelPane.setLayoutManager(getCollapsedLabelPaneLayout());
		}
	}

	protected Figure createContentPane() {
		ContainerFigure content =  new ContainerFigure();
		return content;
	}

	public void setShowName(boolean show) {
		getTextFlow().setVisible(show);
	}

	
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// Only syncs the border color and width into a RoundedRectangle or Oval box; box shapes of
		// other types keep their own border settings.
		if (mBox instanceof RoundedRectangle) {
			((RoundedRectangle) mBox).setBorderColor(getBorderColor());
			((RoundedRectangle) mBox).setBorderWidth(getBorderWidth());
		} else if (mBox instanceof Oval) {
			((Oval) mBox).setBorderColor(getBorderColor());
			((Oval) mBox).setBorderWidth(getBorderWidth());
		}
	}

	public Figure getFigContentPane() {
		return figContentPane;
	}

	/**
	 * Order matters: the marker state, content visibility and label layout are updated together so
	 * the label re-centers when the content hides.
	 */
	public void setExpanded(boolean isExpanded) {
		mPlusMinus.setSelected(isExpanded);
		figContentPane.setVisible(isExpanded);
		updateLabelPaneLayout(isExpanded);
	}

	@Override
	protected Figure getHandleFigure() {
		return shadowFigure;
	}

	@Override
	protected Figure getBoundaryFigure() {
		return mBox;
	}

	@Override
	public IShadowFigure getShadowFigure() {
		return shadowFigure;
	}

	
	@Override
	public IGradientFigure getGradientFigure() {
		// Assumes the box created by the subclass implements IGradientFigure; any other box type
		// fails the cast.
		return (IGradientFigure) mBox;
	}

	public void setToolTiptext(String tooltip) {
		mPlusMinus.setTooltipText(tooltip);
	}
	
	public PlusMinus getPlusMinus() {
		return mPlusMinus;
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Exposes the import label to callers asking for IImportFigure; other adapter types go to
		// the superclass.
		if (adapter == IImportFigure.class) {
			return importLabel;
		}

		return super.getAdapter(adapter);

	}

	public void setShowGridLines(boolean showGridLines, boolean displayShadow) {
		// When showing the grid, set the fill to false. That would let
		// the grid behind to show
		boolean isOpaque = !showGridLines;
		// Turning fill off on both shapes lets a grid behind the figure show through.
		itsShadow.setFill(isOpaque);
		mBox.setFill(isOpaque);

		shadowFigure.updateGridStatus(showGridLines, displayShadow);

	}

	public void setExpanderVisible(boolean visible) {
		mPlusMinus.setVisible(visible);
		// Scans every child of the marker container: one visible child keeps the container
		// visible, and if none are visible the container is hidden so it frees its space.
		Iterator iterator = mPlusMinus.getParent().getChildren().iterator();
		while(iterator.hasNext()) {
			Object o = iterator.next();
			
			if ((o instanceof Figure) && (((Figure)o).isVisible())) {
				// a visible child keeps the marker container visible
				mPlusMinus.getParent().setVisible(true);
				return;
			}
		}
		// no visible child: hide the marker container
		mPlusMinus.getParent().setVisible(false);	
	}
	
	public LayoutManager getCollapsedLabelPaneLayout() {
		if (collapsedLabelPaneLayout == null) {
			// The centered layout is constrained to the text flow page, so that page is what gets
			// centered.
			collapsedLabelPaneLayout = new CenteredLayout();
			((CenteredLayout) collapsedLabelPaneLayout)
					.setConstraint(getTextFlowPage());
		}
		return collapsedLabelPaneLayout;
	}

	public LayoutManager getExpandedLabelPaneLayout() {
		// With no content children there is nothing to stack against, so the centered layout is
		// returned even when expanded.
		if ((getFigContentPane().getChildren().isEmpty())) {
			return getCollapsedLabelPaneLayout();
		}
		if (expandedLabelPaneLayout == null) {
			expandedLabelPaneLayout = new StackLayout();
		}
		return expandedLabelPaneLayout;
	}
	
	
}
