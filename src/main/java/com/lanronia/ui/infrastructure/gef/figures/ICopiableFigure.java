/*
 * Contract for figures that can be flagged for copying and queried for that flag.
 */
package com.lanronia.ui.infrastructure.gef.figures;

public interface ICopiableFigure {
	void markFigureToBeCopied(boolean isToBeCopied);	
	boolean isFigureMarkedToBeCopied();
}
