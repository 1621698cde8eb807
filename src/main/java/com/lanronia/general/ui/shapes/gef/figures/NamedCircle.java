/*
 * Circular named shape that uses ellipse figures for both the shape and its shadow. It overrides
 * getAnchorableFigureImpl, so the inherited connection-anchor methods use oval anchors that slide
 * along the curve of the base figure.
 */
package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.general.ui.shapes.gef.figures.core.GeoShapeEllipseFigure;
import com.lanronia.general.ui.shapes.gef.figures.core.IGeoShapeFigure;
import com.lanronia.ui.infrastructure.gef.figures.AnchorableFigureImpl;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableOvalAnchor;

/**
 * Implementation of circle-shaped NamedShapeFigure
 */
public class NamedCircle extends NamedShapeFigure
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#getBaseFigure()
	 */
	protected IGeoShapeFigure getBaseFigure()
	{
		return new GeoShapeEllipseFigure( 40, 40, 2 );
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure#createShadowFigure()
	 */
	protected IGeoShapeFigure createShadowFigure()
	{
		// Built with the same arguments as the base figure so the shadow matches its outline.
		return new GeoShapeEllipseFigure( 40, 40, 2 );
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
	 * This instance replaces the superclass one; createAnchor reads baseFigure only when called,
	 * after the superclass constructor has set it.
	 */
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this)
	{
		protected ConnectionAnchor createAnchor(
				PrecisionPoint p)
		{
			// A null point means no position was requested, so the default oval anchor is used
			// instead.
			if (p == null)
			{
				return createAnchor();
			}
			// The cast requires the ellipse base figure to implement IOvalAnchorableFigure, or
			// anchor creation fails.
			return new SlidableOvalAnchor(
					(IOvalAnchorableFigure) NamedCircle.this.baseFigure, p);
		}
		protected ConnectionAnchor createAnchor()
		{
			return new SlidableOvalAnchor(
					(IOvalAnchorableFigure) NamedCircle.this.baseFigure);
		}
		protected double getSlidableAnchorArea()
		{
			// Same slidable area as the inherited rectangular anchor support.
			return 0.25;
		}
	};


	protected AnchorableFigureImpl getAnchorableFigureImpl()
	{
		return anchorableFigureImpl;
	}
}
