/*
 * Enables the fill-color action only for selections whose model shows the simple background color
 * feature and, where they adapt to ITransparent, are not transparent.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbenchPart;

public class ChangeBackgroundColorAction extends ChangeColorAction {
	/**
	 * Static, so every instance shares the last chosen fill; it stays null until
	 * ChangeColorAction.getRGB first stores the enum default.
	 */
	private static RGB color = null;
	
	public ChangeBackgroundColorAction(IWorkbenchPart part) {
		super(ChangeColorActionData.BACKGROUND, part);
	}

	protected boolean isColorChangeable(Object selectedObject) {
		boolean result = isFormatAvailable(selectedObject, FormatFeature.SIMPLE_BACKGROUND_COLOR);
		// Fill needs to be not transparent as well as available
		if (selectedObject instanceof IAdaptable) {
			ITransparent trans = ((IAdaptable)selectedObject).getAdapter(ITransparent.class);
			if (trans != null) {
				result &= !trans.isTransparent();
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
