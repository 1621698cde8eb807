package com.lanronia.ui.infrastructure.gef.figures;

/**
 * This is the vertical label for Name.
 */
public class VerticalNameLabel extends VerticalLabel implements INameFigure  
{
	/**
	 * The default constructor keeps the label vertical.
	 */
	public VerticalNameLabel(){};
	public VerticalNameLabel(boolean isVertical)
	{
	    super(isVertical);
	}
}
