package com.lanronia.ui.infrastructure.gef.figures;

import java.lang.ref.WeakReference;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Switches a figure to the system selection colors while it is selected.
 * 
 * 
 */

public class SelectableFigure implements ISelectableFigure {

	/**
	 * Only a weak reference is held. Once the figure is collected, getFigure() returns null and
	 * setSelected would fail.
	 */
	private WeakReference<IFigure> figure;
	private boolean selected = false;
	private Color oldBgColor;
	private Color oldFgColor;
	/**
	 * This is the constructor where we pass the figure as a weak reference to
	 * avoid this class from preventing the GC from cleaning up.
	 * 
	 * @param figure
	 */
	public SelectableFigure(IFigure figure) {
		this.figure = new WeakReference<IFigure>(figure);
	}

	protected IFigure getFigure() {
		return figure.get();
	}
	
	/**
	 * The figure is opaque only while selected, so the selection background shows.
	 */
	public boolean isOpaque() {
		return selected;
	}

	public void setSelected(boolean select) {
		// A repeated call with the same value does nothing. Otherwise the saved colors would be
		// overwritten with the selection colors.
		if (select != selected) {
			this.selected = select;
			if (select) {
				// Local colors are saved, and they may be null when inherited. Restoring them on
				// deselect brings back the inherited colors.
				oldBgColor = getFigure().getLocalBackgroundColor();
				oldFgColor = getFigure().getLocalForegroundColor();
				Color color = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
				getFigure().setBackgroundColor(color);
				color = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
				getFigure().setForegroundColor(color);
			} else {
				getFigure().setBackgroundColor(oldBgColor);
				getFigure().setForegroundColor(oldFgColor);
			}

			getFigure().repaint();
		}
	}

}
