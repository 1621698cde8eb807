/*
 * Builds a one-field preference page for picking the default Impact Analysis format, kept under
 * IMPACT_ANALYSIS_FORMAT in the ui InfrastructurePlugin preference store that the constructor
 * attaches.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Class for Impact Analysis preferences page.
 *
 */
public class ImpactAnalysisPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage
{

	/**
	 * Constructor for ImpactAnalysisPreferencePage
	 */
	public ImpactAnalysisPreferencePage()
	{
		
		super(FieldEditorPreferencePage.GRID);
		
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
	
		setDescription("Preferences for Impact Analysis.");
	}
	
	/**
	 * Override of protected method from FieldEditorPreferencePage
	 */
	public void createFieldEditors()
	{
		// TreeView/TableView
		ETComboFieldEditor treeViewEditor = new ETComboFieldEditor(PreferenceConstants.IMPACT_ANALYSIS_FORMAT,
			"Default &format:", this.getFieldEditorParent(), ETComboFieldEditor.IMPACT_ANALYSIS_FORMAT);
		// Registering the combo lets the page load its value from that store, write it back on OK
		// and reset it on Restore Defaults.
		addField(treeViewEditor);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
}
