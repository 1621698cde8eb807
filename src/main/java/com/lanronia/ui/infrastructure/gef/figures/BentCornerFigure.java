/*
 * Shapes a polygon as a rectangle whose top-right corner is cut off diagonally, with a crease line
 * drawn across the fold. Each setBounds call crops the bounds by the line width insets. It then
 * rebuilds both the fill outline and the drawn points from that same cropped rectangle. The fill
 * list is stored separately and handed back through getFillPoints.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class BentCornerFigure extends GradientPolygon
{
	private int cornerSize = 10;
	private PointList fillPoints = new PointList();
	
	@Override
	public void setBounds(Rectangle rect)
	{
		Rectangle pointBounds = getPointBounds(rect);
		updateFillPoints(pointBounds);
		updatePoints(pointBounds);
	}

	private Rectangle getPointBounds(Rectangle rect)
	{
		return rect.getCropped(getLineWidthInsets());
	}

	/**
	 * Traces the cut outline back to its starting point, then adds two more points that run down
	 * from the fold start and across to the right edge, drawing the crease; with cropped bounds
	 * (0,0,100,50) and corner size 10 the list is
	 * (90,0),(0,0),(0,50),(100,50),(100,10),(90,0),(90,10),(100,10).
	 */
	private void updatePoints(Rectangle pointBounds)
	{
		PointList points = new PointList();
		points.addPoint(getCornerLeft(pointBounds), getTop(pointBounds));
		points.addPoint(pointBounds.getTopLeft());
		points.addPoint(pointBounds.getBottomLeft());
		points.addPoint(pointBounds.getBottomRight());
		points.addPoint(pointBounds.right(), getCornerBottom(pointBounds));
		points.addPoint(getCornerLeft(pointBounds), getTop(pointBounds));
		points.addPoint(getCornerLeft(pointBounds), getCornerBottom(pointBounds));
		points.addPoint(pointBounds.right(), getCornerBottom(pointBounds));
		setPoints(points);
	}

	/**
	 * The same closed outline as updatePoints but without the two crease points, so the fill
	 * covers only the note body and stops at the diagonal cut.
	 */
	private void updateFillPoints(Rectangle pointBounds) 
	{	
		PointList outline = new PointList();
		outline.addPoint(getCornerLeft(pointBounds), getTop(pointBounds));
		outline.addPoint(pointBounds.getTopLeft());
		outline.addPoint(pointBounds.getBottomLeft());
		outline.addPoint(pointBounds.getBottomRight());
		outline.addPoint(pointBounds.right(), getCornerBottom(pointBounds));
		outline.addPoint(getCornerLeft(pointBounds), getTop(pointBounds));
		setFillPoints(outline);
	}

	private int getCornerBottom(Rectangle pointBounds) 
	{
		return getTop(pointBounds) + getCornerSize();
	}

	private int getCornerLeft(Rectangle pointBounds) 
	{
		return pointBounds.right() - getCornerSize();
	}

	private int getTop(Rectangle pointBounds)
	{
		return pointBounds.y;
	}

	protected void setFillPoints(PointList fillPoints)
	{
		this.fillPoints = fillPoints;
	}
	
	@Override
	protected PointList getFillPoints()
	{
		return fillPoints;
	}

	private int getCornerSize() 
	{
		return cornerSize;
	}

	@Override
	public Dimension getMinimumSize(int wHint, int hHint) 
	{
		return super.getMinimumSize(wHint, hHint);
	}
}
