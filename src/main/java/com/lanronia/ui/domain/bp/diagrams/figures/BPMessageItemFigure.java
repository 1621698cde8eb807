/*
 * Shows a message item as a square type figure with an import label beneath it, stacked
 * vertically, centred and stretched to the figure's width. The type figure serves as the handle
 * figure, gradient figure, shadow figure and source of the alignment rectangle, and getAdapter
 * hands out it or the import label according to the requested class.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

public class BPMessageItemFigure extends NamedNodeFigure implements HandleBounds, ISingleNodeFigure {

    private BPMessageItemTypeFigure mDiamond = new BPMessageItemTypeFigure();
    private ImportLabel importLabel = new ImportLabel();

    public BPMessageItemFigure() {
        mDiamond.setFill(true);
        add(mDiamond);
        add(importLabel);
        setOpaque(false);
        // ToolbarLayout's default orientation is vertical, which puts the import label under the
        // symbol.
        final ToolbarLayout layout = new ToolbarLayout();
        layout.setStretchMinorAxis(true);
        layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
        setLayoutManager(layout);
    }

    @Override
    public void setBounds(final Rectangle rect) {
        super.setBounds(rect);
    }

    protected Figure getHandleFigure() {
        return mDiamond;
    }

    public BPMessageItemTypeFigure getMessageItemTypeFigure() {
        return mDiamond;
    }

    public IGradientFigure getGradientFigure() {
        return mDiamond;
    }

    public IShadowFigure getShadowFigure() {
        return mDiamond;
    }

    @Override
    public Object getAdapter(final Class adapter) {
        if (adapter == IImportFigure.class) {
            return importLabel;
        } else if (adapter == BPMessageItemTypeFigure.class) {
            return mDiamond;
        }

        return super.getAdapter(adapter);
    }

    public boolean isDockToCenter() {
        return true;
    }

    public Rectangle getAlignmentRectangle() {
        // The diamond's bounds are passed through translateToParent, so callers get the rectangle
        // in the coordinates of this figure's parent.
        final Rectangle rect = mDiamond.getDiamondBounds();
        translateToParent(rect);
        return rect;
    }
}
