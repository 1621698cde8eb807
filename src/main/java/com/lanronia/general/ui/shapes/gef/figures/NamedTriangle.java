package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.GeoShapeTriangleFigure;
import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;

/**
 * Implementation of triangle-shaped NamedShapeFigure
 */
public class NamedTriangle extends NamedShapeFigure
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#getBaseFigure()
	 */
	@Override
	protected IGeoShapeFigure getBaseFigure()
	{
		// Runs from the superclass constructor, so it must not read instance fields of this class.
		return new GeoShapeTriangleFigure(40, 80);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#createShadowFigure()
	 */
	@Override
	protected IGeoShapeFigure createShadowFigure()
	{
		return new GeoShapeTriangleFigure(80, 80);
	}
		
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#isLabelInside()
	 */
	@Override
	protected boolean isLabelInside()
	{
		//This is not aplied anywhere because it's not used - read javadoc for NamedShapeFigure.isLabelInside().
		return false;
	}
}
