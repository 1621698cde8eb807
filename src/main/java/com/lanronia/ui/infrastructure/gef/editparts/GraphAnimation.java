package com.lanronia.ui.infrastructure.gef.editparts;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Keeps the bounds the children of a figure had before a graph layout, so that the layout can be
 * shown as a move from these positions.
 */
public class GraphAnimation
{
	private static final Map<IFigure, Rectangle> initialStates = new WeakHashMap<IFigure, Rectangle>();

	/**
	 * Records a copy of the current bounds of each child of the container, replacing any bounds
	 * recorded for them before.
	 */
	public static void recordInitialState(IFigure container)
	{
		List<?> children = container.getChildren();
		for (Object child : children)
		{
			IFigure figure = (IFigure)child;
			initialStates.put(figure, figure.getBounds().getCopy());
		}
	}
}
