/*
 * Stand-in for org.eclipse.ui.internal.DragCursors of the Eclipse 3.2 workbench, which GEF 3.2's
 * FlyoutPaletteComposite calls while the palette is dragged to the other side of the editor; the present
 * workbench no longer has it. Answers the display's system cursors. Ships as a fragment of
 * org.eclipse.ui.workbench.
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public final class DragCursors {

	public static final int INVALID = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	private DragCursors() {
	}

	public static Cursor getCursor(int drag) {
		int style = drag == LEFT ? SWT.CURSOR_SIZEW : drag == RIGHT ? SWT.CURSOR_SIZEE : SWT.CURSOR_NO;
		return Display.getCurrent().getSystemCursor(style);
	}
}
