/*
 * Supplies a preferences page with no editable settings: createPageContents builds an empty
 * composite and returns it as the page body, and init ignores the workbench it receives.
 */
package com.lanronia.ui.studio.rcp.preferences;

import com.swtdesigner.FieldLayoutPreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MainPreferencePage extends FieldLayoutPreferencePage implements
		IWorkbenchPreferencePage {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.swtdesigner.FieldLayoutPreferencePage#createPageContents(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected Control createPageContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// A default GridLayout has one column, so any controls later added to this container would
		// stack vertically.
		container.setLayout(new GridLayout());
		return container;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
