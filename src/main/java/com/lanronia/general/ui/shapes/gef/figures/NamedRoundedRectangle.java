/*
 * Rounded-rectangle named shape that passes one arc size to both the shape and its shadow and
 * turns on antialiasing before painting.
 */
package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.GeoShapeRoundedRectangleFigure;
import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * Implementation of rounded rectangle-shaped NamedShapeFigure
 */
public class NamedRoundedRectangle extends NamedShapeFigure
{
	/**
	 * Shared by the shape and its shadow so that their corners curve the same way.
	 */
	private final static int ARCSIZE = 16;

	public void paint(Graphics graphics)
	{
		// Must be set before the superclass paints, otherwise the curved corners are drawn without
		// smoothing.
		graphics.setAntialias(SWT.ON);
		super.paint(graphics);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#getBaseFigure()
	 */
	@Override
	protected IGeoShapeFigure getBaseFigure()
	{
		return new GeoShapeRoundedRectangleFigure(40, 40, 2, ARCSIZE);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#createShadowFigure()
	 */
	@Override
	protected IGeoShapeFigure createShadowFigure()
	{
		return new GeoShapeRoundedRectangleFigure(40, 40, 2, ARCSIZE);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#isLabelInside()
	 */
	@Override
	protected boolean isLabelInside()
	{
		return true;
	}

}
