/*
 * Diamond-shaped named shape that uses diamond figures for both the shape and its shadow. It swaps
 * in its own anchor support, so connections attach to the diamond's edges instead of its bounding
 * box.
 */
package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.GeoShapeDiamondFigure;
import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;
import com.lanronia.ui.infrastructure.gef.figures.AnchorableFigureImpl;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Implementation of diamond-shaped NamedShapeFigure
 */
public class NamedDiamondFigure extends NamedShapeFigure
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#getBaseFigure()
	 */
	protected IGeoShapeFigure getBaseFigure()
	{
		return new GeoShapeDiamondFigure( 40, 40, 2 );
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#createShadowFigure()
	 */
	protected IGeoShapeFigure createShadowFigure()
	{
		// Built with the same arguments as the base figure so the shadow matches its outline.
		return new GeoShapeDiamondFigure( 40, 40, 2 );
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#isLabelInside()
	 */
	protected boolean isLabelInside()
	{
		//This is not aplied anywhere because it's not used - read javadoc for NamedShapeFigure.isLabelInside().
		return false;
	}

	/**
	 * This instance replaces the superclass one; baseFigure is read when an anchor is requested,
	 * by which time the superclass constructor has set it.
	 */
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this)
	{
		protected ConnectionAnchor createAnchor(
				PrecisionPoint p)
		{
			// With no requested point, the default diamond anchor is returned.
			if (p == null)
			{
				return createAnchor();
			}
			// SlidableDiamondAnchor reads the owner's polygon points through
			// IPolygonAnchorableFigure, so the diamond base figure must implement that interface.
			return new com.lanronia.general.ui.shapes.gef.figures.SlidableDiamondAnchor(
					(IFigure) NamedDiamondFigure.this.baseFigure, p);
		}
		protected ConnectionAnchor createAnchor()
		{
			return new com.lanronia.general.ui.shapes.gef.figures.SlidableDiamondAnchor(
					(IFigure) NamedDiamondFigure.this.baseFigure);
		}
		protected double getSlidableAnchorArea()
		{
			// Same slidable area as the inherited anchor support.
			return 0.25;
		}
	};


	protected AnchorableFigureImpl getAnchorableFigureImpl()
	{
		return anchorableFigureImpl;
	}
}
