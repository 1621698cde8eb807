/*
 * Swaps a figure's colours to the system list-selection colours while it is selected and restores
 * its earlier colours on deselect. The figure is held only through a weak reference.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import java.lang.ref.WeakReference;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class SelectableFigure implements ISelectableFigure {

	private WeakReference<IFigure> figure;
	private boolean selected = false;
	private Color oldBgColor;
	private Color oldFgColor;
	
	public SelectableFigure(IFigure figure) {
		this.figure = new WeakReference<IFigure>(figure);
	}
	
	protected IFigure getFigure() {
		return this.figure.get();
	}
	
	public boolean isOpaque() {
		// Opacity reports the selection flag, so only a selected figure is opaque.
		return this.selected;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.gef.figures.ISelectableFigure#setSelected(boolean)
	 */
	public void setSelected(boolean select) {

		// A repeated call with the same value does nothing, so the saved colours are never
		// overwritten by the selection colours.
		if (select != this.selected) {
			this.selected = select;
			
			if (select) {
				// The local colours are saved, not the inherited ones, so a figure that had none
				// gets null back and again inherits from its parent.
				this.oldBgColor = getFigure().getLocalBackgroundColor();
				this.oldFgColor = getFigure().getLocalForegroundColor();
				Color color = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
				this.getFigure().setBackgroundColor(color);
				color = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
				this.getFigure().setForegroundColor(color);
			}
			else {
				this.getFigure().setBackgroundColor(this.oldBgColor);
				this.getFigure().setForegroundColor(this.oldFgColor);
			}
			getFigure().repaint();
		}
	}

}
