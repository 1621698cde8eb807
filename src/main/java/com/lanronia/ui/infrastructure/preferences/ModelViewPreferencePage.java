/*
 * Builds the Model View preference page from three ETComboFieldEditor choices and one checkbox.
 * Each is tied to a key from PreferenceConstants and stored in the ui InfrastructurePlugin
 * preference store set in the constructor. createFieldEditors adds them to the page's field editor
 * parent in the order they appear.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for options related to the Model view.
 */
public class ModelViewPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage
{

	/**
	 * Constructor for ModelViewPreferencePage
	 */
	public ModelViewPreferencePage()
	{
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for the Model View.");
	}
	
	/**
	 * Override of protected method from FieldEditorPreferencePage
	 */
	public void createFieldEditors()
	{
		
	
		
		// This combo takes PROMPT_ALWAYSPROMPT as its last argument, while the two combos that
		// follow take PROMPT_ONOFF.
		ETComboFieldEditor comboFieldEditor = new ETComboFieldEditor(PreferenceConstants.MODELVIEW_EXPANDALL_WARNING,
			"Automatically &expand when clicking Expand All button:", this.getFieldEditorParent(), 
			 ETComboFieldEditor.PROMPT_ALWAYSPROMPT);

		addField(comboFieldEditor);
	
		// Turn on/off tooltips
		comboFieldEditor = new ETComboFieldEditor(PreferenceConstants.DISPLAY_TOOLTIPS, "Display &tooltips:",
			this.getFieldEditorParent(), ETComboFieldEditor.PROMPT_ONOFF);
		// The variable is reused for the next editor, but addField already holds the earlier one,
		// so reassigning it loses nothing.
		addField(comboFieldEditor);
		
		// Group objects by type
		comboFieldEditor = new ETComboFieldEditor(PreferenceConstants.GROUPINGS_HEADINGS_PREF, "&Group objects by type:",
			this.getFieldEditorParent(), ETComboFieldEditor.PROMPT_ONOFF);
		addField(comboFieldEditor);
		
		// The mnemonics e, t, g and p on this page are all different, so each field gets its own
		// key.
		String findPresentationElementsLabel = "Select &presentation nodes when using the Find In Model View feature";
				
		BooleanFieldEditor findPresentationElementsEditor = new BooleanFieldEditor(PreferenceConstants.FIND_PRESENTATION_ELEMENTS, findPresentationElementsLabel, this.getFieldEditorParent());
		addField(findPresentationElementsEditor);
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
}
