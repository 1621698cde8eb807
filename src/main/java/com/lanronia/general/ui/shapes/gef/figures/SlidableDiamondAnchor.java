package com.lanronia.general.ui.shapes.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.SlidablePolygonBaseAnchor;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IPolygonAnchorableFigure;

/**
 * Anchor responsible for providing correct anchor points for diamond-shaped (NamedDiamondFigure) figures
 * 
 */
public class SlidableDiamondAnchor extends SlidablePolygonBaseAnchor
{
	/**
	 * Ctor used to relay form base class
	 */
	public SlidableDiamondAnchor()
	{
		super();
	}
	
	/**
	 * Ctor used to relay form base class
	 */
	public SlidableDiamondAnchor(IFigure owner)
	{
		super(owner);
	}
	
	/**
	 * Ctor used to relay form base class
	 */
	public SlidableDiamondAnchor(IFigure owner, PrecisionPoint p)
	{
		super(owner, p);
	}
	
	/**
	 * This method is used to fill list containing absolute (!) points for diamond shape
	 * @param scalefactor - factor used to scale diamond shape for greater precision
	 */
	@Override
	public PointList getAbsolutePolygonPoints(double scalefactor)
	{
		// The owner must implement IPolygonAnchorableFigure or this cast fails.
		IPolygonAnchorableFigure figure = (IPolygonAnchorableFigure) getOwner();
		PointList pts = figure.getPolygonPoints();
		// Scaling runs on the figure's own coordinates, before any translation, so the offsets are
		// not scaled.
		pts.performScale(scalefactor);
		getOwner().translateToAbsolute(pts);


		// Translating into the layer from ETRectilinearRouter, then from its parent, puts the
		// points in the layer's child coordinates.
		IFigure layer = ETRectilinearRouter.getLayerFigure(getOwner());
		layer.translateToRelative(pts);
		layer.translateFromParent(pts);
		return pts;
	}	
}
