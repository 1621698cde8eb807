/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage (GMF is not served by any
 * registry): a workbench field-editor preference page whose subclasses add their fields in
 * addFields.
 */
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public AbstractPreferencePage() {
		super(GRID);
	}

	/**
	 * Adds the page's field editors to the given parent.
	 */
	protected abstract void addFields(Composite parent);

	protected void createFieldEditors() {
		addFields(getFieldEditorParent());
	}

	public void init(IWorkbench workbench) {
		// the page keeps the preference store its subclass sets
	}
}
