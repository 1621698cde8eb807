/*
 * Adds a key listener to a control that sends Alt+Right and Alt+Left to the product's shared
 * EditorNavigator, passing the given editor as the current one.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;

public class EditorNavigatorHelper {
	
	/**
	 * Registers Alt+Right and Alt+Left on the control to navigate from the given
	 * GraphicalEditor to the next or previous editor.
	 */
	public static void registerArrowKeys (Control control, final GraphicalEditor editor) {
		control.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Other keys, and arrows pressed without Alt, are ignored by this listener.
				if ((e.stateMask & SWT.ALT) != 0 && e.keyCode == SWT.ARROW_RIGHT) {
					((Product) UiProductHelper.getProduct())
							.getEditorNavigator().navigateToNextEditor(editor);
				} else if ((e.stateMask & SWT.ALT) != 0 && e.keyCode == SWT.ARROW_LEFT) {
					((Product) UiProductHelper.getProduct()).getEditorNavigator()
							.navigateToPreviousEditor(editor);
				}
			}
		});
	}

}
