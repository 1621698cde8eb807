/*
 * Wraps a gradient-filled bent corner shape, plus a filled copy without outline placed under the
 * shadow constraint, in one shadow figure. setBounds keeps that wrapper at this node's bounds.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Rectangle;

public class BentCornerNodeFigure extends NodeFigure
{
	private ShadowFigure main = new ShadowFigure();

	private BentCornerFigure bentCornerFigure = new BentCornerFigure();
	
	public BentCornerNodeFigure()
	{
		bentCornerFigure.setFillGradient(true);
		main.add(bentCornerFigure);
		
		BentCornerFigure shadowFigure = new BentCornerFigure();
		shadowFigure.setFill(true);
		shadowFigure.setOutline(false);
		
		main.add(shadowFigure, ShadowLayout.SHADOW);
		add(main);
	}
	
	@Override
	public void setBounds(Rectangle rect) 
	{
		super.setBounds(rect);
		main.setBounds(rect);
	}

	@Override
	public IShadowFigure getShadowFigure()
	{
		return this.main;
	}

	@Override
	public IGradientFigure getGradientFigure() 
	{
		return bentCornerFigure;
	}
}
