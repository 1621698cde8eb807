/*
 * Preference page with one checkbox, PropertyViewOpenedOnCreation, which is loaded from and saved
 * to the UI plugin's store, where its default is false.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PropertyViewPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public PropertyViewPreferencePage() {
		super(GRID);
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for Property Views.");
	}
	
	@Override
	public void createFieldEditors() {
		Composite parent = new Composite(getFieldEditorParent(), SWT.FILL);
		GridLayout layout = new GridLayout(1, false);
		layout.marginLeft = -5;

		addField(new BooleanFieldEditor("PropertyViewOpenedOnCreation", "&Open Property View on object creation",parent));
		
		// This comes after addField because the editor's constructor sets this composite's layout;
		// this call replaces it with a one-column layout with a -5 left margin.
		parent.setLayout(layout);
	}

	/**
	 * Nothing to prepare here, because the constructor already binds the store.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}
}
