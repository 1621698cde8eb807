/*
 * Stand-in for the SWT Designer runtime class com.swtdesigner.FieldLayoutPreferencePage (not
 * served by any registry): a preference page whose body is built freely by the subclass in
 * createPageContents.
 */
package com.swtdesigner;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class FieldLayoutPreferencePage extends PreferencePage {

	/**
	 * Builds the page body in the parent and returns it.
	 */
	protected abstract Control createPageContents(Composite parent);

	protected Control createContents(Composite parent) {
		return createPageContents(parent);
	}
}
