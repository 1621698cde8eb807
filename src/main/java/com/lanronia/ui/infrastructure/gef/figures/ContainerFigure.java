package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;

public class ContainerFigure extends NodeFigure
{
	/**
	 * Constructor for the class
	 */
	public ContainerFigure()
	{
		XYLayout layout = new XYLayout();
		setLayoutManager(layout);
	}

	/**
	 * Constructor for the class
	 */
	public ContainerFigure(boolean visible)
	{
	    setLayout(visible);
	}
	
	/**
	 * create xy layout
	 * @param visible - is visible
	 */
	protected void setLayout(boolean visible)
	{   
        // When visible is false, no layout manager is set, so children are not placed by XYLayout
        // constraints.
        if (visible)
	    {
	        XYLayout layout = new XYLayout();
	        setLayoutManager(layout);
	    } 
	}

	@Override
	public Dimension getMinimumSize(int wHint, int hHint) 
	{
	    return super.getMinimumSize(wHint, hHint);
	}
}
