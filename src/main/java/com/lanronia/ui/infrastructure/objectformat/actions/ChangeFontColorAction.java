/*
 * Font-color action that applies wherever the selected model shows the font color feature, keeping
 * the chosen color in a static field shared by every instance of this class.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbenchPart;

public class ChangeFontColorAction extends ChangeColorAction {
	private static RGB color = null;

	public ChangeFontColorAction(IWorkbenchPart part) {
		super(ChangeColorActionData.FONT, part);
	}

	protected boolean isColorChangeable(Object selectedObject) {
		return isFormatAvailable(selectedObject, FormatFeature.FONT_COLOR);
	}
	
	protected RGB getColor() {
		return color;
	}
	
	protected void setColor(RGB c) {
		color = c;
	}
}
