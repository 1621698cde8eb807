/*
 * Draws a pool: a shadowed, grid-aware frame that holds a label strip and a lanes area, with an
 * import label along its bottom edge. A horizontal pool names itself with a VerticalNameLabel and
 * a vertical one with a text flow page, and either sits on a gradient layer. Before each paint the
 * inner handler checks whether any lane is visible. A pool with no visible lanes counts as a black
 * box, and its gradient then moves from the label strip to a background layer behind the whole
 * content. The lanes figure fixes its own bounds to fill the content area, and dispose releases
 * both gradient layers.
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
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.VerticalNameLabel;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.components.RectangleFigure;

import java.util.List;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.ui.services.IDisposable;

/**
 * The constructor's BorderLayout gives the shadow figure the center and the import label the
 * bottom, so the label stays under the pool frame.
 */
public class BPPoolFigure extends BPSwimlaneFigure {

    public boolean isMultiInstance = false;

    private RectangleFigure itsShadow;

    private VerticalNameLabel nameLabel;
    private ImportLabel importLabel = new ImportLabel();
    private LanesFigure lanesFigure = new LanesFigure();

    //The figure below includes all the children
    private GridShadowFigure shadowFigure = new GridShadowFigure();

    /**
     * Sits beneath the name label through the StackLayout in decorateLabelWithGradient; in
     * black-box state it loses its gradient and its opacity.
     */
    public final GradientLayer labelBackground = new GradientLayer();
    private final BlackBoxFigureHandler blackBoxHandler = new BlackBoxFigureHandler();

    private FillFigure fillContentFigure;
    private BPStandardMarkerFigure mCompensationFigure;


    /**
     * initializeShadowFigure runs before the shadow figure is added here, so the figure is added
     * to the pool with all its children already in place.
     */
    public BPPoolFigure(boolean isHorizontal) {
        super(isHorizontal);
        initializeShadowFigure();
        add(shadowFigure);
        add(importLabel);
        BorderLayout layout = new BorderLayout();
        setLayoutManager(layout);
        layout.setConstraint(shadowFigure, BorderLayout.CENTER);
        layout.setConstraint(importLabel, BorderLayout.BOTTOM);
    }


    /**
     * The layered pane's BorderLayout pins the marker compartment to its bottom edge.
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
     * Centers markers in one row and skips hidden ones; unlike the participant figure, the
     * multi-instance marker starts visible. This is also where mCompensationFigure is assigned, so
     * setShowMultiInstance depends on it having run.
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
        mCompensationFigure.setVisible(true);
        return figMarkerContainer;
    }

    public void setShowMultiInstance(boolean show) {
        mCompensationFigure.setVisible(show);
    }

    /**
     * Children are added in paint order: shadow rectangle first, then the black-box background,
     * the content and the marker pane, each drawn over the one before. The shadow rectangle alone
     * gets the ShadowLayout.SHADOW constraint.
     */
    private void initializeShadowFigure() {
        itsShadow = new RectangleFigure();
        itsShadow.setOutline(false);
        shadowFigure.add(itsShadow, ShadowLayout.SHADOW);
        shadowFigure.add(blackBoxHandler.poolBackground);
        shadowFigure.add(createContent());
        shadowFigure.add(buildLoopMarker());
    }

    /**
     * The content lays out the label and the lanes along the pool's axis and stretches both across
     * the other axis; the lanes layout is given the opposite flag, isVertical.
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

    /**
     * Only the horizontal branch sets nameLabel, so in a vertical pool getLabel returns null. This
     * is why getAdapter and the justification methods fall back to the text flow there. The
     * vertical branch seeds the page with an empty SafeTextFlow and centers it in a layered pane.
     */
    private IFigure getLabelFigure() {
        if (isHorizontal()) {
            nameLabel = new VerticalNameLabel(isHorizontal());
            nameLabel.setRequestFocusEnabled(true);
            nameLabel.setOpaque(false);
            return decorateLabelWithGradient(nameLabel);
        } else {
            FlowPage flowPage = getTextFlowPage();
            flowPage.add(new SafeTextFlow(""));
            LayeredPane labelPane = new LayeredPane();
            labelPane.add(flowPage);
            labelPane.setLayoutManager(new BorderLayout());
            labelPane.setConstraint(flowPage, BorderLayout.CENTER);
            return decorateLabelWithGradient(labelPane);
        }
    }

    /**
     * StackLayout gives the gradient layer and the label the same area, and the label is added
     * second, so it paints on top of the gradient.
     */
    private IFigure decorateLabelWithGradient(IFigure figure) {
        Figure fillFigure = new FillFigure();
        fillFigure.setLayoutManager(new StackLayout());
        fillFigure.add(labelBackground);
        fillFigure.add(figure);
        return fillFigure;
    }

    /**
     * @return The figure which contains the children
     */
    public Figure getLanesFigure() {
        return lanesFigure;
    }

    protected Figure getHandleFigure() {
        return shadowFigure;
    }

    public IShadowFigure getShadowFigure() {
        return shadowFigure;
    }

    /**
     * Paint the inner rectangle
     *
     * @param width of the rectangle border line
     */
    public void setBorderWidth(int width) {
        // fillContentFigure stays null until createContent has run, so the inner border is set
        // only once the content exists; the outer border is passed on in every case.
        if (fillContentFigure != null)
            fillContentFigure.setBorder(new LineBorder(width));
        super.setBorderWidth(width);
    }

    /**
     * Exactly one gradient can be on at a time: with displayGradient true, a normal pool draws it
     * on the label background and a black-box pool draws it on the pool background; with false,
     * neither is drawn.
     */
    public void setDisplayGradient(boolean displayGradient) {
        super.setDisplayGradient(displayGradient);
        labelBackground.setDrawGradient(displayGradient && !blackBoxHandler.isBlackBox);
        blackBoxHandler.poolBackground.setDrawGradient(displayGradient && blackBoxHandler.isBlackBox);
    }

    public Figure getLabel() {
        return nameLabel;
    }

    /**
     * A vertical pool has no nameLabel, so it returns the text flow as its name figure.
     */
    public Object getAdapter(Class adapter) {
        if (adapter == INameFigure.class) {
            if (isHorizontal()) {
                return nameLabel;
            }
            return getTextFlow();
        }
        if (adapter == IImportFigure.class) {
            return importLabel;
        }

        return super.getAdapter(adapter);
    }

    /**
     * A horizontal pool keeps its alignment as the VerticalNameLabel's icon alignment, and a
     * vertical pool uses the superclass value; setJustification writes to the same place.
     */
    public int getJustification() {
        if (isHorizontal()) {
            return nameLabel.getIconAlignment();
        }
        return super.getJustification();
    }

    public void setJustification(int alignment) {
        if (isHorizontal()) {
            nameLabel.setIconAlignment(alignment);
        } else {
            super.setJustification(alignment);
        }
    }

    @Override
    public void paint(Graphics graphics) {
        try {
            // The black-box state is re-checked on every paint, before the superclass paints, so
            // lanes shown or hidden since the last paint are reflected in this pass.
            blackBoxHandler.validateBackground();
            super.paint(graphics);
        } catch (StringIndexOutOfBoundsException e) {
            // deliberately ignored
        }
    }

    public void dispose() {
        labelBackground.dispose();
        blackBoxHandler.dispose();
    }

    /**
     * When grid lines are shown, the shadow rectangle stops filling and the pool background turns
     * transparent, so the grid can show through; the shadow figure is told both flags.
     */
    public void setShowGridLines(boolean showGridLines, boolean displayShadow) {
        boolean isOpaque = !showGridLines;
        itsShadow.setFill(isOpaque);
        blackBoxHandler.poolBackground.setOpaque(isOpaque);
        shadowFigure.updateGridStatus(showGridLines, displayShadow);
    }

    /**
     * Holds the black-box flag and the background layer behind the pool content, and switches
     * which layer carries the gradient.
     */
    class BlackBoxFigureHandler implements IDisposable {

        public final GradientLayer poolBackground = new GradientLayer();

        private boolean isBlackBox = false;

        public BlackBoxFigureHandler() {
            super();
            poolBackground.setDrawGradient(false);
        }

        /**
         * Label opacity is changed only when the state flips. The gradient flags are re-applied on
         * every call through the outer setDisplayGradient, which reads isBlackBox.
         */
        public void validateBackground() {
            boolean currentState = calculateIsBlackBox();
            if (currentState != isBlackBox) {
                isBlackBox = currentState;
                updateBackground();
            }
            setDisplayGradient(isDisplayGradient());
        }

        private void updateBackground() {
            labelBackground.setOpaque(!isBlackBox);
        }

        /**
         * Returns true on the first pass through the loop only if no lane is visible; a pool with
         * no lanes at all is also a black box.
         */
        private boolean calculateIsBlackBox() {
            List<IFigure> children = getLanesFigure().getChildren();
            for (IFigure child : children) {
                // The pool is a black box when none of its lanes is visible
                if (child.isVisible())
                    return false;
            }
            return true;
        }

        public void dispose() {
            poolBackground.dispose();
        }

    }

    /**
     * Holds the lane figures and takes its size from the content figure, not from the size its
     * layout requests.
     */
    class LanesFigure extends Figure {

        /**
         * The transposer is enabled for vertical pools, so the math below is written for the
         * horizontal case. Example: parent 500 wide and 200 high, incoming x of 30, border width
         * 1: height becomes 200-1-1=198 and width 500-30=470, so the lanes reach the far edge.
         */
        public void setBounds(Rectangle bounds) {
            Transposer transposer = new Transposer();
            transposer.setEnabled(isVertical());
            Rectangle parentBounds = transposer.t(fillContentFigure.getBounds().getCopy());
            Rectangle containedBounds = transposer.t(bounds);
            containedBounds.height = parentBounds.getSize().height - getBorderWidth() - 1;
            containedBounds.width = parentBounds.width - containedBounds.x;
            super.setBounds(transposer.t(containedBounds));
        }

        @Override
        protected void paintFigure(Graphics graphics) {
            // Body and border are painted only when ComponentFigureHelper allows this figure to be
            // drawn.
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


}
