package com.lanronia.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * What a user does on a dialog a test has created but not opened: find its controls and press its buttons.
 */
public class Widgets {

	/**
	 * Presses the button with that text or tool tip, ticking it first when it is a check box or radio button.
	 */
	public static void press(Composite parent, String textOrToolTip) {
		for (Button button : find(parent, Button.class))
			if (textOrToolTip.equals(button.getText()) || textOrToolTip.equals(button.getToolTipText())) {
				if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
					button.setSelection(true);
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + textOrToolTip);
	}

	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}
}
