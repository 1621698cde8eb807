/*
 * A draw2d figure whose preferred size is exactly the given hints when both are positive. Its body
 * and border are painted only when ComponentFigureHelper.paintComponentFigure returns true for
 * this figure.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Can create a panel with an outline.
 * 
 */
public class FillFigure extends Figure {
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// With hints 100 and 40 the size is exactly 100x40. A zero or negative hint in either
		// dimension, such as draw2d's -1, defers to the inherited computation.
		if (wHint > 0 && hHint > 0)
			return new Dimension(wHint, hHint);
		else
			return super.getPreferredSize(wHint, hHint);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintFigure(graphics);
	}

	@Override
	protected void paintBorder(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintBorder(graphics);
	}
}
