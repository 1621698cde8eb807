package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.draw2d.IFigure;

/**
 * Implementors expose a default label figure and start its in-place editing, optionally seeded
 * with a typed first character.
 */
public interface DefaultLabelHandler
{
	/**
	 * Returns the default label figure.
	 * 
	 * @return IFigure.
	 */
	IFigure getDefaultLabel();
	
	/**
	 * Starts editing the default label.
	 */
	void editDefaultLabel();
	/**
	 * Starts editing the default label with the given initial character.
	 * 
	 * @param initialChar
	 */
	void editDefaultLabel(char initialChar);
}
