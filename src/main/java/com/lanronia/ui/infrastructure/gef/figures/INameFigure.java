package com.lanronia.ui.infrastructure.gef.figures;

/**
 * This interface is implemented by a figure that holds the name text of a node figure.
 */
public interface INameFigure {

	/**
	 * This method gets the name text.
	 */
	public String getText();

	/**
	 * This method sets the name text.
	 * @param text
	 */
	public void setText(String text);

	/**
	 * Visibility of the name text alone, separate from the node that holds it.
	 */
	public boolean isVisible();

	public void setVisible(boolean visible);
}
