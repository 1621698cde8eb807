/*
 * Draws a lane as a label strip followed by a container for its content, laid out along the lane's
 * orientation; horizontal lanes use a vertical name label, vertical lanes a text flow page. Hiding
 * the label swaps to a stack layout so the container fills the lane. The minimum size follows
 * nested lanes in the container, computed recursively through each nested lane's own minimum, and
 * containsPointAndDimension tests areas against that container.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.draw2d.StretchToolbarLayout;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.INameFigure;
import com.lanronia.ui.infrastructure.gef.figures.VerticalNameLabel;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gmf.runtime.draw2d.ui.figures.OneLineBorder;

public class BPLaneFigure extends BPSwimlaneFigure {

    private VerticalNameLabel mNameLabel;
    private LaneContainerFigure mContainerFigure;
    private StretchToolbarLayout stretchToolbarLayout;
    /**
     * Used while the label is hidden; stretchToolbarLayout is kept so showing the label again
     * restores the normal layout.
     */
    private StackLayout stackLayout = new StackLayout();

    public BPLaneFigure(final boolean isHorizontal) {
        this(isHorizontal, true);
    }

    public BPLaneFigure(final boolean isHorizontal, boolean visible) {
        super(isHorizontal);
        setVisible(visible);
        stretchToolbarLayout = new StretchToolbarLayout(isHorizontal);
        // Stretching the minor axis makes label and container span the lane's full thickness; the
        // label is added first, so it sits before the container.
        stretchToolbarLayout.setStretchMinorAxis(true);
        setLayoutManager(stretchToolbarLayout);
        add(getLabelFigure());
        add(getContainerFigure());
        setOpaque(true);
        setBorder(new LineBorder(getForegroundColor()));
    }

    public IFigure getLabelFigure() {
        // Each call builds a new border and, for horizontal lanes, a new label that replaces
        // mNameLabel, which getLabel, getText and the justification methods then use. The line
        // sits on the label's right for horizontal lanes and at the page's bottom for vertical
        // ones.
        final OneLineBorder lineBorder = new OneLineBorder(getForegroundColor());
        if (isHorizontal()) {
            lineBorder.setPosition(PositionConstants.RIGHT);
            mNameLabel = new VerticalNameLabel(isHorizontal());
            mNameLabel.setRequestFocusEnabled(true);
            mNameLabel.setBorder(lineBorder);
            return mNameLabel;
        }
        lineBorder.setPosition(PositionConstants.BOTTOM);
        final FlowPage textFlowLabel = getTextFlowPage();
        textFlowLabel.setBorder(lineBorder);

        return textFlowLabel;
    }

    public ContainerFigure getContainerFigure() {
        // Created on the first call and reused; the constructor's call means getAdapter and the
        // size methods find it set.
        if (mContainerFigure == null) {
            mContainerFigure = new LaneContainerFigure();
            mContainerFigure.setOrientationHorizontal(isHorizontal());
        }

        return mContainerFigure;
    }

    @Override
    public Object getAdapter(final Class adapter) {
        if (adapter == INameFigure.class) {
            return getLabel();
        } else if (adapter == ContainerFigure.class) {
            return mContainerFigure;
        }

        return super.getAdapter(adapter);
    }

    public Figure getLabel() {
        if (isHorizontal()) {
            return mNameLabel;
        }
        return getTextFlow();
    }

    @Override
    public String getText() {
        if (isHorizontal()) {
            return mNameLabel.getText();
        }
        return super.getText();
    }

    /**
     * The layout is swapped together with the visibility, so a hidden label leaves no empty space.
     * Horizontal lanes return before the text flow page is touched.
     */
    public void setLabelVisible(boolean visible) {
        getLabel().setVisible(visible);
        // StackLayout gives each child the whole client area, so with the label hidden the
        // container covers the lane.
        swapLayoutManager(visible);
        
        if (isHorizontal()) {
            return;
        }

        getTextFlowPage().setVisible(visible);
    }

    public boolean isLabelVisible() {
        return getLabel().isVisible();
    }

    @Override
    public void setJustification(final int justification) {
        if (isHorizontal()) {
            // Horizontal lanes keep justification as the name label's icon alignment, which
            // getJustification reads back; the superclass always receives it too.
            mNameLabel.setIconAlignment(justification);
        }
        super.setJustification(justification);
    }

    @Override
    public int getJustification() {
        if (isHorizontal()) {
            return mNameLabel.getIconAlignment();
        }
        return super.getJustification();
    }

    @Override
    public Dimension getMinimumSize(final int wHint, final int hHint) {
        Dimension minimumSize = new Dimension(super.getMinimumSize(wHint, hHint));

        // If the lane contains other lanes, take their minimum sizes into
        // account to compute the new size of the lane
        if (containsNestedLanes()) {
            // Nested lanes replace the superclass minimum rather than add to it.
            minimumSize = getNestedLaneMinumumSize();
        }

        final Dimension currentSize = getBounds().getSize();

        // Validate the new size of the lane
        final Dimension currentSizeWithInsets = getBounds().getSize();
        // For bounds 200x100 and insets totalling 4 each way, a minimum of 150x80 fits 204x104 and
        // is returned, while 250x80 does not and the current 200x100 is returned instead.
        currentSizeWithInsets.expand(getInsets().getWidth(), getInsets().getHeight());

        if (currentSizeWithInsets.contains(minimumSize)) {
            return minimumSize;
        }
        return currentSize;
    }

    public Rectangle getHandleBounds() {
        return getHandleFigure().getBounds().getCopy();
    }

    public Dimension getNestedLaneMinumumSize() {
        // Horizontal lanes stack nested lanes top to bottom: width is the widest child, each at
        // least as wide as its label, and heights add up; vertical lanes do the reverse. Children
        // 100x40 and 80x30 give 100x70, plus 15 per axis for 115x85; with no nested lanes the
        // result is 15x15.
        final Dimension minimumSize = new Dimension(0, 0);
        final int minimumSizeValue = 15;
        Dimension laneSize;
        List laneChildren = mContainerFigure.getChildren();
        BPLaneFigure lane;
        for (Object object : laneChildren) {
            if (object instanceof BPLaneFigure) {
                lane = (BPLaneFigure) object;
                // The child's getMinimumSize runs this class's override, so deeper nesting is
                // folded in recursively.
                laneSize = lane.getMinimumSize();
                final Dimension labelSize = lane.getLabel().getSize();

                if (isHorizontal()) {
                    laneSize.width = Math.max(laneSize.width, labelSize.width);
                    minimumSize.width = Math.max(minimumSize.width, laneSize.width);
                    minimumSize.height += laneSize.height;
                } else {
                    laneSize.height = Math.max(laneSize.height, labelSize.height);
                    minimumSize.height = Math.max(minimumSize.height, laneSize.height);
                    minimumSize.width += laneSize.width;
                }
            }
        }
        minimumSize.height += minimumSizeValue;
        minimumSize.width += minimumSizeValue;
        return minimumSize;
    }

    /**
     * Hides the grid lines by making the lane opaque
     */
    public void setShowGridLines(boolean showGridLines) {

        boolean setOpaque = !showGridLines;

        super.setOpaque(setOpaque);
    }

    /**
     * Returns the size of the lane label
     * 
     * @return
     */
    public Dimension getLabelSize() {
        return getLabel().getBounds().getSize();
    }

    private boolean containsNestedLanes() {
        boolean hasChild = false;
        List laneChildren = mContainerFigure.getChildren();
        // Stops at the first nested lane; other kinds of children in the container are ignored.
        for (Object object : laneChildren) {
            if (object instanceof BPLaneFigure) {
                hasChild = true;
                break;
            }
        }
        return hasChild;
    }

    private void swapLayoutManager(boolean showLabel) {
        if (!showLabel) {
            setLayoutManager(stackLayout);
            return;
        }

        setLayoutManager(stretchToolbarLayout);
    }

    @Override
    protected void paintBorder(Graphics graphics) {
        // Border and body use the same helper check, so either both are painted or neither.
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

    public boolean containsPointAndDimension(Point location, boolean translateLocation, Dimension dimension, boolean translateDimension) {
        // Values are copied before conversion so the caller's objects stay unchanged; unconverted
        // values are taken relative to the container's top left.
        Point loc = translateLocation ? location.getCopy() : location;
        if (translateLocation) {
            getBoundaryFigure().translateToRelative(loc);
        }
        Dimension dim = translateDimension ? dimension.getCopy() : dimension;
        if (translateDimension) {
            getBoundaryFigure().translateToRelative(dim);
        }

        Rectangle rect = getBoundaryFigure().getBounds();

        // The container bounds are moved to the origin and the whole area must fit: in a 300x100
        // container, location 10,10 with size 50x50 is true, while location 280,10 reaches 330 and
        // is false.
        return rect.getTranslated(-rect.x, -rect.y).contains(new Rectangle(loc, dim));
    }
}
