/*
 * Draws a message item's square symbol through the MessageItem base, filling it with a black
 * gradient when the type is NonInitiating. Bounds are forced square, and preferred size comes from
 * the smaller usable size hint, falling back to the 20x20 minimum.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.IDockableFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.MessageItem;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class BPMessageItemTypeFigure extends MessageItem implements ISVGSupport, IDockableFigure, IShadowFigure {

    private MessageItemType mType = MessageItemType.Initiating;
    
    

    public BPMessageItemTypeFigure() {
        setOpaque(true);
        setMinimumSize(new Dimension(20, 20));
    }

    /**
     * The name must match a MessageItemType constant exactly; an unknown name prints the stack
     * trace and keeps the current type, and revalidate and repaint run only on an actual change.
     */
    public void setType(final String type) {
        MessageItemType newType;
        try {
            newType = MessageItemType.valueOf(type);
            if (mType != newType) {
                mType = newType;
                revalidate();
                repaint();
            }

        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBounds(final Rectangle rect) {

        // Make sure the height and the width are always equal
        final int max = Math.max(rect.width, rect.height);
        // The caller's rectangle is changed in place: 30x20 becomes 30x30.
        rect.width = max;
        rect.height = max;
        super.setBounds(rect);
    }

    @Override
    public void paintFigure(final Graphics graphics) {
        super.paintFigure(graphics);
        final Rectangle r = getBounds();

        if (mType == MessageItemType.NonInitiating) {
            super.fillGradientBlack(graphics);
        }
    }

    public Dimension getPreferredSize(final int wHint, final int hHint) {
        // A negative hint means unconstrained: hints -1 and 30 give 30x30, 40 and 25 give 25x25,
        // and two negative hints return a copy of the 20x20 minimum.
        final int min = wHint < 0 ? hHint : (hHint < 0 ? wHint : Math.min(wHint, hHint));
        if (min < 0) {
            return getMinimumSize().getCopy();
        }
        return new Dimension(min, min);
    }

    public void generateSVG(final Point location, final SVGGraphics svgGraphics) {
        super.generateSVG(location, svgGraphics);
    }

    public boolean isDockToCenter() {
        return true;
    }

    public boolean isAnchorCloserToHorizontalEdges(final Point anchor) {
        // Measures against the parent's bounds in absolute coordinates: deltaX is the distance to
        // the nearer side edge, deltaY to the nearer top or bottom. For a 100x40 parent at 0,0,
        // anchor 50,5 gives 50 and 5, so the result is true.
        final Rectangle rect = new Rectangle(getParent().getBounds());
        getParent().translateToAbsolute(rect);

        final int deltaX = Math.min(Math.abs(anchor.x - rect.getLeft().x), Math.abs(anchor.x - rect.getRight().x));
        final int deltaY = Math.min(Math.abs(anchor.y - rect.getBottom().y), Math.abs(anchor.y - rect.getTop().y));
        if (deltaX > deltaY) {
            return true;
        }
        return false;
    }
}
