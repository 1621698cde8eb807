/*
 * Black label whose font comes from the shared JFace font registry under one key. The first
 * instance to find no entry registers Arial 9 normal, and later instances reuse that registered
 * Font. Whatever its text, the label asks for no space in layout.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class ImportLabel extends WrapLabel implements IImportFigure {
	private static final String fontID = "com.lanronia.import.label";

	public ImportLabel() {
		setForegroundColor(ColorConstants.black);
		prepareFont();
	}

	private void prepareFont() {
		FontRegistry fonts = JFaceResources.getFontRegistry();
		Font theFont = fonts.get(fontID);
		// The first lookup may give a registry default, so the key is checked and, if it is empty,
		// registered and looked up again.
		if (!fonts.hasValueFor(fontID)) {
			FontData[] data = new FontData[] { new FontData("Arial", 9, SWT.NORMAL) };
			fonts.put(fontID, data);
			theFont = fonts.get(fontID);
		}
		setFont(theFont);
	}
	
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Dimension.SINGLETON is one shared static instance, so callers must read the zero size at
		// once and not keep it.
		Dimension d = Dimension.SINGLETON;
		d.width = 0;
		d.height = 0;
		return d;
	}
}
