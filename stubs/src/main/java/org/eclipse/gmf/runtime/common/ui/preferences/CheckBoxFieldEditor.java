/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor (GMF is not served by any
 * registry): a boolean preference shown as a check box with its label.
 */
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxFieldEditor extends BooleanFieldEditor {

	public CheckBoxFieldEditor(String name, String label, Composite parent) {
		super(name, label, parent);
	}
}
