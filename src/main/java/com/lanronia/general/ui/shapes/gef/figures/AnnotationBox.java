package com.lanronia.general.ui.shapes.gef.figures;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * AnnotationBox is a shorter implementation of Polyline shape which does not contain center part
 * of desired rectangle and thus allows text to overlap 
 */
public class AnnotationBox extends Polyline
{
	/**
	 * Left bracket until setJustification picks another strategy.
	 */
	private BracketPointStrategy pointStrategy = new LeftBracketStrategy();

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Polyline#primTranslate(int, int)
	 */
	@Override
	public void primTranslate(int dx, int dy) 
	{
		// A Polyline's bounds follow its points, so the figure is moved by shifting every point.
		PointList pts = getPoints();
		pts.translate(dx, dy);
		setPoints(pts);
	}
	
	/**
	 * The given rectangle only feeds the strategy; the figure's bounds then follow the four points
	 * it returns.
	 */
	@Override
	public void setBounds( Rectangle bounds )
	{
		removeAllPoints();
		setPoints(pointStrategy.getPoints(bounds));
	}
	
	/**
	 * Sets point allocation strategy
	 * @param aPlotStrategy - strategy to set
	 */
	public void setPointStrategy( BracketPointStrategy aPlotStrategy)
	{
		// Takes effect on the next setBounds; the current points are not recomputed.
		pointStrategy = aPlotStrategy;
	}
}
