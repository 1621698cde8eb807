/*
 * A ShadowFigure that hides its shadow while grid lines are shown. updateGridStatus stores the
 * grid flag and turns the shadow off whenever the grid is on, and getShadowWidth reports zero in
 * that state.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.LayoutManager;

public class GridShadowFigure extends ShadowFigure {
	
	private boolean showGrid;

	public GridShadowFigure() {
		super();		
	}

	public GridShadowFigure(LayoutManager fillFigureLayout) {
		super(fillFigureLayout);
	}
	
	public void updateGridStatus(boolean showGridLines, boolean displayShadow)
	{
		showGrid = showGridLines;
		// The shadow shows only when the grid is off and a shadow is requested, so (true, true)
		// gives no shadow.
		setDisplayShadow(!showGridLines && displayShadow);
	}

	@Override
	public int getShadowWidth() {
		return showGrid ? 0 : super.getShadowWidth();
	}
}
