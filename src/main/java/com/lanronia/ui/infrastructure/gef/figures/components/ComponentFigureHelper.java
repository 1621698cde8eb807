/*
 * Gates component painting through one global flag. With the flag off, every figure paints. With
 * it on, a figure paints only when its nearest ICopiableFigure, counting itself, is marked to be
 * copied.
 */
package com.lanronia.ui.infrastructure.gef.figures.components;

import com.lanronia.ui.infrastructure.gef.figures.ICopiableFigure;

import org.eclipse.draw2d.IFigure;

public class ComponentFigureHelper {
	
	private static boolean saveSelectionAsImage = false;

	public static boolean paintComponentFigure(IFigure f) {
		if (!saveSelectionAsImage)
			return true;

		// Starts from the figure itself, so a figure with no ICopiableFigure above it still
		// paints.
		while (f != null && !(f instanceof ICopiableFigure))
			f = f.getParent();

		if (f != null && !((ICopiableFigure) f).isFigureMarkedToBeCopied())
			return false;

		return true;
	}

	public static void setSaveSelectionAsImage(boolean saveSelectionAsImage) {
		ComponentFigureHelper.saveSelectionAsImage = saveSelectionAsImage;
	}

}
