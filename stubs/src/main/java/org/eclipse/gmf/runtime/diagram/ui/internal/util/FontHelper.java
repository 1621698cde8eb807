/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper (GMF is not served by any
 * registry): the font names installed on this machine and the usual point sizes, for font
 * pickers.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.util;

import java.util.TreeSet;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontHelper {

	private static final String[] FONT_SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"26", "28", "36", "48", "72" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static String[] fontNames;

	private FontHelper() {
	}

	/**
	 * The names of the scalable and bitmap fonts of the display, sorted, each once. Computed on
	 * the first call, so later calls give the same names in the same order.
	 */
	public static synchronized String[] getFontNames() {
		if (fontNames == null) {
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			for (FontData fd : display.getFontList(null, true))
				names.add(fd.getName());
			for (FontData fd : display.getFontList(null, false))
				names.add(fd.getName());
			fontNames = names.toArray(new String[names.size()]);
		}
		return fontNames;
	}

	public static String[] getFontSizes() {
		return FONT_SIZES.clone();
	}
}
