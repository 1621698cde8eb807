/*
 * A draw2d rectangle that skips its own painting when ComponentFigureHelper excludes it from the
 * copied selection.
 */
package com.lanronia.ui.infrastructure.gef.figures.components;

import org.eclipse.draw2d.Graphics;

public class RectangleFigure extends org.eclipse.draw2d.RectangleFigure {

	@Override
	public void paintFigure(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintFigure(graphics);
	}

}
