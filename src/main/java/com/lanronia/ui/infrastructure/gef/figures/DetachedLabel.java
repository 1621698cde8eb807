package com.lanronia.ui.infrastructure.gef.figures;

/**
 * This type of label figure represents UML label contained in the class or
 * operation compartment. The label position cannot be changed by the end user.
 * 
 */
public class DetachedLabel extends WrapLabel implements ICopiableFigure {

	/**
	 * The denotes whether to add the figure to the clipboard data
	 */
	private boolean markedToBeCopied = false;

	/**
	 * Whether this label goes into the clipboard data on copy. It is false until
	 * markFigureToBeCopied sets it.
	 */
	public boolean isFigureMarkedToBeCopied() {
		return markedToBeCopied;
	}

	public void markFigureToBeCopied(boolean value) {
		markedToBeCopied = value;
	}
}
