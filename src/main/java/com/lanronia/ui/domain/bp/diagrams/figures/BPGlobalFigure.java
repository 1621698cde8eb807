/*
 * Draws an expandable activity box with a marker compartment for loop, ad hoc and compensation
 * markers, and a double outline when the activity is a transaction. popluateMarkerCompartment
 * creates the three markers hidden, and the setShow and is methods then act on those fields, so
 * they need it to have run first. The transaction flag is shared state that setBorderWidth reads.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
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

public class BPGlobalFigure extends ExpandableFigure {

    /**
     * Corner size given to both the box and its shadow for rounded boxes, so the two outlines
     * match.
     */
    private static final int ARCSIZE = 16;

    private BPStandardMarkerFigure mLoopFigure;
    private BPStandardMarkerFigure mAdHocFigure;
    private BPStandardMarkerFigure mCompensationFigure;

    /**
     * Read only by setBorderWidth, so changing it alters the drawn width only on the next
     * setBorderWidth call.
     */
    private boolean isATransaction;


    public BPGlobalFigure(final ActionListener listener, final ExpandableFigureShape shape) {
        super(listener, shape);
    }

    @Override
    protected void popluateMarkerCompartment(final Figure figMarkerContainer, ActionListener listener) {
        // The loop marker starts with no symbol and setShowLoop picks one later; all three are
        // added before the superclass call, so they precede whatever it adds.
        mLoopFigure = new BPStandardMarkerFigure(StandardMarker.None);
        mAdHocFigure = new BPStandardMarkerFigure(StandardMarker.AdHoc);
        mCompensationFigure = new BPStandardMarkerFigure(StandardMarker.Compensation);

        figMarkerContainer.add(mLoopFigure);
        figMarkerContainer.add(mAdHocFigure);
        figMarkerContainer.add(mCompensationFigure);

        // markers stay hidden until the activity properties ask for them
        mLoopFigure.setVisible(false);
        mAdHocFigure.setVisible(false);
        mCompensationFigure.setVisible(false);

        super.popluateMarkerCompartment(figMarkerContainer, listener);
    }

    /**
     * Standard gives Loop; MultiInstance gives the sequential marker only for Sequential ordering
     * and the parallel one otherwise, a null ordering included; None hides the marker. loopType
     * must not be null, since switching on null throws NullPointerException.
     */
    public void setShowLoop(BPLoopType loopType, BPMIOrdering sequentialOrdering) {
        StandardMarker loopMarker = StandardMarker.None;
        boolean showLoop = true;

        switch (loopType) {
            case Standard:
                loopMarker = StandardMarker.Loop;
                break;
            case MultiInstance:
                if (sequentialOrdering == BPMIOrdering.Sequential) {
                    loopMarker = StandardMarker.MultipleInstanceSequential;
                } else {
                    loopMarker = StandardMarker.MultipleInstanceParallel;
                }
                break;

            case None:
            default:
                loopMarker = StandardMarker.None;
                showLoop = false;

                break;
        }

        // Hiding still stores the None marker, so isLoop and isMultiInstance return false
        // afterwards.
        mLoopFigure.setVisible(showLoop);
        mLoopFigure.setMarker(loopMarker);

    }

    public void setShowAdHoc(boolean showAdHoc) {
        mAdHocFigure.setVisible(showAdHoc);
    }

    public void setShowCompensation(boolean showCompensation) {

        mCompensationFigure.setVisible(showCompensation);
    }

    public void setTransaction(boolean transaction) {
        isATransaction = transaction;

        final IGradientFigure figure = getGradientFigure();
        // The double border is applied only when the gradient figure is a RoundedRectangle; other
        // shapes keep just the flag.
        if (figure instanceof RoundedRectangle) {
            ((RoundedRectangle) figure).setDoubleBorder(isATransaction);
        }
    }

    public boolean isLoop() {
        // Reads the stored marker, not visibility, and only the Standard Loop marker counts.
        if (mLoopFigure.getMarker() == StandardMarker.Loop) {
            return true;
        }
        return false;
    }

    public boolean isAdHoc() {
        // Ad hoc and compensation state is read back from visibility, so it mirrors the last
        // setShowAdHoc and setShowCompensation calls.
        return mAdHocFigure.isVisible();
    }

    public boolean isCompensation() {

        return mCompensationFigure.isVisible();
    }

    public boolean isMultiInstance() {
        // Only the parallel multi-instance marker counts; the sequential one returns false.
        if (mLoopFigure.getMarker() == StandardMarker.MultipleInstanceParallel) {
            return true;
        }
        return false;
    }

    protected Shape createBox(final ExpandableFigureShape shape) {
        final Shape box = shape.createShape(false);
        box.setBorder(new MarginBorder(200));

        // The cast needs createShape to return a RoundedRectangle for RoundedEdgeBox.
        if (shape.equals(ExpandableFigureShape.RoundedEdgeBox)) {
            ((RoundedRectangle) box).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
        }

        return box;
    }

    protected Shape createShadow(final ExpandableFigureShape shape) {
        final Shape shadow = shape.createShape(true);

        if (shape.equals(ExpandableFigureShape.RoundedEdgeBox)) {
            ((RoundedRectangle) shadow).setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
        }
        // With the outline switched off only the filled shadow area is drawn.
        shadow.setOutline(false);
        return shadow;
    }

    @Override
    public void updateLabelPaneLayout(final boolean isExpanded) {
        super.updateLabelPaneLayout(isExpanded);

        // Expanded, the label pane gets a margin of 3 above, 5 left and right and none below;
        // collapsed, it has no border.
        figLabelPane.setBorder((isExpanded) ? new MarginBorder(3, 5, 0, 5) : null);
    }

    public void setAlignment(int alignment) {
        final LayoutManager layoutManager = figLabelPane.getLayoutManager();
        // Alignment reaches the layout only while the collapsed layout is active and is a
        // CenteredLayout; otherwise the call does nothing and the value is not kept.
        if (layoutManager == getCollapsedLabelPaneLayout()) {
            if (layoutManager instanceof CenteredLayout) {
                ((CenteredLayout) layoutManager).setAlignment(alignment);
            }
        }

    }

    @Override
    public void setBorderWidth(int width) {
        // A transaction always gets width 10; otherwise the width is scaled by five, so 1 becomes
        // 5 and 3 becomes 15.
        super.setBorderWidth(isATransaction ? 10 : width * 5);
    }
}
