/*
 * Rectangular named shape that uses rectangle figures for both the shape and its shadow and keeps
 * the default rectangular anchors.
 */
package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.GeoShapeRectangleFigure;
import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;

/**
 * Implementation of rectangle-shaped NamedShapeFigure
 */
public class NamedRectangle extends NamedShapeFigure
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#getBaseFigure()
	 */
	@Override
	protected IGeoShapeFigure getBaseFigure()
	{
		return new GeoShapeRectangleFigure( 60, 40, 2);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#createShadowFigure()
	 */
	@Override
	protected IGeoShapeFigure createShadowFigure()
	{
		// Built with the same arguments as the base figure so the shadow lines up with it.
		return new GeoShapeRectangleFigure( 60, 40, 2);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#isLabelInside()
	 */
	@Override
	protected boolean isLabelInside()
	{
		// Returns true, as the rounded rectangle does, while the circle, diamond, triangle and
		// polygon shapes return false.
		return true;
	}

}
