package com.lanronia.csvimport.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The CSV preference page.
 */
public class CSVPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Constructor sets the preference store and the description on the page.
	 */
	public CSVPreferencePage() {
		// GRID style lays the field editors out in a grid on the field editor parent.
		super(GRID);
		// The value is saved in the infrastructure plugin's store, not in a store of this plugin.
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for importing Comma Separated Values (CSV).");
	}

	/**
	 * Create the editor for the Browse directory.
	 */
	@Override
	public void createFieldEditors() {
		// Define the first composite for all of the fields.
		Composite composite = new Composite(getFieldEditorParent(),SWT.FILL);
		GridLayout layout = new GridLayout(1,false);
		layout.marginBottom = 15;
		layout.marginLeft = -5;
		composite.setLayout(layout);
		
		// And now the composite for the location.
		Composite locationComposite = new Composite(composite,SWT.FILL);
		// Three columns hold the directory editor's label, text field and Browse button.
		GridLayout layoutLocation = new GridLayout(3,false);
		layoutLocation.marginLeft = -5;
		layoutLocation.marginTop = -5;
		// Other code reads the location under the key "CSVImportLocation". The '&' makes 'i' the
		// mnemonic.
		addField(new DirectoryFieldEditor("CSVImportLocation","Default &import location:",locationComposite));
		
		// Set the location layout on the composite to grab space both vertically and horizontally.
		locationComposite.setLayout(layoutLocation);
		locationComposite.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,true));
		
		// Set the main composite layout.
		composite.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,true));
	}

	/**
	 * The store and description are already set in the constructor, so there is nothing to do
	 * here.
	 */
	@Override
	public void init(IWorkbench workbench) {}

}
