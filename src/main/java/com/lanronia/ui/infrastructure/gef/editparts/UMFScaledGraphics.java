/*
 * Draw2d ScaledGraphics that keeps its own reference to the wrapped Graphics, so resetFont can
 * query font metrics on the wrapped, unscaled object directly.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScaledGraphics;

/**
 * ScaledGraphics for UMF.
 *
 */
public class UMFScaledGraphics extends ScaledGraphics {

    private Graphics graphics;

    //---------------------------------------------------------------------------------
    public UMFScaledGraphics(Graphics graphics) {
        super(graphics);
        this.graphics = graphics;
    }

    public void resetFont() {
        graphics.getFontMetrics();
    }
}
