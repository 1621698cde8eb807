package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.GeoShapeCylinderFigure;
import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;

/**
 * Represents the cylinder NamedNodeFigure which has no linked nodes
 *
 */
public class NamedCylinder extends NamedShapeFigure
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#getBaseFigure()
	 */
	@Override
	protected IGeoShapeFigure getBaseFigure()
	{
		// Runs from the superclass constructor, so it must not read instance fields of this class.
		return new GeoShapeCylinderFigure(40, 60, 2);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#createShadowFigure()
	 */
	@Override
	protected IGeoShapeFigure createShadowFigure()
	{
		return new GeoShapeCylinderFigure(40, 60, 2);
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
