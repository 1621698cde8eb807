/*
 * Enables the line-color action only for selections whose model shows the foreground color feature
 * and, where they adapt to ILineTransparent, do not have a transparent line.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbenchPart;

public class ChangeLineColorAction extends ChangeColorAction {
	/**
	 * Static, so every instance shares the last chosen line color; it starts null and is seeded
	 * with black on first read.
	 */
	private static RGB color = null;

	public ChangeLineColorAction(IWorkbenchPart part) {
		super(ChangeColorActionData.LINE, part);
	}

	protected boolean isColorChangeable(Object selectedObject) {
		boolean result = isFormatAvailable(selectedObject, FormatFeature.FOREGROUND_COLOR);
		// Line needs to be not transparent as well as available
		if (selectedObject instanceof IAdaptable) {
			ILineTransparent trans = ((IAdaptable)selectedObject).getAdapter(ILineTransparent.class);
			if (trans != null) {
				result &= !trans.isLineTransparent();
			}
		}
		return result;
	}
	
	protected RGB getColor() {
		return color;
	}
	
	protected void setColor(RGB c) {
		color = c;
	}
}
