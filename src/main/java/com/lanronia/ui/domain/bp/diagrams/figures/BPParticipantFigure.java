/*
 * Draws a participant box that lines up a right-aligned text label, a multi-instance marker strip
 * and a container along one axis, using a layout that stretches each child across the other axis.
 * Hiding the label switches the figure to a StackLayout, so the remaining children all share the
 * full area. Adapter lookups return the text flow as the name figure and the container as the
 * container figure. Containment tests measure against that container in its own coordinates.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.draw2d.StretchToolbarLayout;
import com.lanronia.ui.infrastructure.gef.figures.AbstractContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.INameFigure;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.VerticalNameLabel;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;

public class BPParticipantFigure extends AbstractContainerFigure {

    public boolean isMultiInstance=false;

    private VerticalNameLabel mNameLabel;
    private ChoreographyParticipantContainerFigure mContainerFigure;
    private StretchToolbarLayout stretchToolbarLayout;
    private StackLayout stackLayout = new StackLayout();

    private BPStandardMarkerFigure mCompensationFigure;

    /**
     * Passes visible as true, so the figure is shown as soon as it is created.
     */
    public BPParticipantFigure(boolean isHorizontal) {
        this(isHorizontal, true);
    }

    /**
     * Children are added as label, marker pane, container, which is the order the toolbar layout
     * places them along its axis. The border takes the foreground color that is current when the
     * constructor runs.
     */
    public BPParticipantFigure(boolean isHorizontal, boolean visible) {
        setVisible(visible);
        stretchToolbarLayout = new StretchToolbarLayout(isHorizontal);
        stretchToolbarLayout.setStretchMinorAxis(true);
        setLayoutManager(stretchToolbarLayout);
        add(getLabelFigure());
        add(buildLoopMarker());
        add(getContainerFigure());
        setOpaque(true);
        setBorder(new LineBorder(getForegroundColor()));
    }

    /**
     * The layered pane's BorderLayout pins the marker compartment to the bottom of whatever space
     * the toolbar layout gives this pane.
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

    /**
     * Centers markers in one row; because the layout observes visibility, hidden markers take no
     * room. This is where mCompensationFigure is assigned, and the marker starts hidden until
     * setShowMultiInstance turns it on.
     */
    private Figure createMarkerCompartment() {
        Figure figMarkerContainer = new Figure();
        FlowLayout layout = new FlowLayout(true);
        layout.setMajorAlignment(FlowLayout.ALIGN_CENTER);
        layout.setMinorSpacing(0);
        layout.setObserveVisibility(true);
        figMarkerContainer.setLayoutManager(layout);
        mCompensationFigure = new BPStandardMarkerFigure(StandardMarker.MultipleInstanceParallel);
        figMarkerContainer.add(mCompensationFigure);
        mCompensationFigure.setVisible(false);
        return figMarkerContainer;
    }

    /**
     * Every call sets right alignment again on the same text flow page and returns that page, not
     * a new figure.
     */
    public IFigure getLabelFigure() {
        FlowPage textFlowLabel = getTextFlowPage();
        textFlowLabel.setHorizontalAligment(PositionConstants.ALWAYS_RIGHT);
        return textFlowLabel;
    }

    /**
     * Created on first use and reused after that; because the constructor calls this, getAdapter
     * and getBoundaryFigure can read the field directly.
     */
    public ContainerFigure getContainerFigure() {
        if (mContainerFigure == null) {
            mContainerFigure = new ChoreographyParticipantContainerFigure();
        }
        return mContainerFigure;
    }

    public Object getAdapter(Class adapter) {
        if (adapter == INameFigure.class) {
            return getLabel();
        }
        if (adapter == ContainerFigure.class) {
            return mContainerFigure;
        }
        return super.getAdapter(adapter);
    }

    public Figure getLabel() {
        return getTextFlow();
    }

    public String getText() {
        return super.getText();
    }

    /**
     * Shows or hides the label
     *
     * @param shouldDisplayLabel - <code>true</code> to show the label, <code>false</code> to hide it
     */
    public void setLabelVisible(boolean shouldDisplayLabel) {
        // Hides or shows both the text flow and its page, and swaps the layout so a hidden label
        // no longer takes a slot in the toolbar.
        getLabel().setVisible(shouldDisplayLabel);
        swapLayoutManager(shouldDisplayLabel);
        getTextFlowPage().setVisible(shouldDisplayLabel);
    }

    /**
     * Returns true if the label is visible
     *
     * @return the visibility state
     */
    public boolean isLabelVisible() {
        return getLabel().isVisible();
    }

    public void setJustification(int alignment) {
        super.setJustification(alignment);
    }

    public int getJustification() {
        return super.getJustification();
    }

    /**
     * The minimum size is returned only when the current size plus insets can hold it, otherwise
     * the current size. Example: minimum 100x50, bounds 90x40, insets 2x2 gives 92x42, which
     * cannot hold it, so 90x40 is returned; bounds 120x60 would return 100x50.
     */
    public Dimension getMinimumSize(int wHint, int hHint) {
        Dimension minimumSize = new Dimension(super.getMinimumSize(wHint, hHint));
        Dimension currentSize = getBounds().getSize();
        // Inset has to be added to check if the containerFigure contains the relevant minimumSize Dimension
        Dimension currentSizeWithInsets = getBounds().getSize();
        currentSizeWithInsets.expand(getInsets().getWidth(), getInsets().getHeight());
        return currentSizeWithInsets.contains(minimumSize) ? minimumSize : currentSize;
    }

    /**
     * Returns a copy, so callers can change it without moving the handle figure.
     */
    public Rectangle getHandleBounds() {
        return getHandleFigure().getBounds().getCopy();
    }

    public void setShowGridLines(boolean showGridLines) {
        // The figure is opaque only while grid lines are off, so a grid behind it can show
        // through.
        boolean isOpaque = !showGridLines;
        setOpaque(isOpaque);

    }

    public Dimension getLabelSize() {
        return getLabel().getBounds().getSize();
    }

    /**
     * There are 2 layout manager used: StackLayout and StretchToolbarLayout.
     *
     * @param shouldDisplayLabel - True to use the {@link StretchToolbarLayout}, false to use the {@link StackLayout}
     */
    private void swapLayoutManager(boolean shouldDisplayLabel) {
        // StackLayout gives each child the whole client area, and the toolbar layout lines the
        // children up one after another.
        if (!shouldDisplayLabel) {
            setLayoutManager(stackLayout);
        } else {
            setLayoutManager(stretchToolbarLayout);
        }
    }

    @Override
    protected void paintBorder(Graphics graphics) {
        // The border and the body are painted only when ComponentFigureHelper allows this figure
        // to be drawn.
        if (ComponentFigureHelper.paintComponentFigure(this)) {
            super.paintBorder(graphics);
        }
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        if (ComponentFigureHelper.paintComponentFigure(this)) {
            super.paintFigure(graphics);
        }
    }

    @Override
    protected Figure getBoundaryFigure() {
        return mContainerFigure;
    }

    /**
     * The location and size are copied only when they must be translated, so the caller's objects
     * are never changed. The container's bounds are moved to the origin before the test. Example:
     * bounds (50,30,200,100) become (0,0,200,100); a 50x20 box at (10,10) fits, but at (180,10)
     * its right edge reaches 230 and fails.
     */
    public boolean containsPointAndDimension(Point location, boolean translateLocation,
                                             Dimension dimension, boolean translateDimension) {
        Point loc = translateLocation ? location.getCopy() : location;
        if (translateLocation) {
            getBoundaryFigure().translateToRelative(loc);
        }
        Dimension dim = translateDimension ? dimension.getCopy() : dimension;
        if (translateDimension) {
            getBoundaryFigure().translateToRelative(dim);
        }
        Rectangle rect = getBoundaryFigure().getBounds();
        return rect.getTranslated(-rect.x, -rect.y).contains(new Rectangle(loc, dim));
    }
    
	/**
	 * Shows or hides the multi-instance marker; the marker layout skips it while it is hidden.
	 */
	public void setShowMultiInstance(boolean show) {
		mCompensationFigure.setVisible(show);
	}
}
