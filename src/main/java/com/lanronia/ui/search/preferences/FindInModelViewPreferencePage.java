package com.lanronia.ui.search.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for Find in Model view.
 *
 */
public class FindInModelViewPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage 
{
	/*
	 * Creates the 'Find in Model view' preference page.
	 */
	public FindInModelViewPreferencePage() 
	{
		super (FieldEditorPreferencePage.GRID);
		
		// This page reads and writes the infrastructure plugin's store, not the search plugin's,
		// so its key gets no default from the search PreferenceInitializer.
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for Find In Model View.");
	}

	/*
	 * This method creates the field editors and adds them to the page.
	 */
	@Override
	public void createFieldEditors() 
	{
		String preferenceText;
		BooleanFieldEditor booleanFieldEditor;
		
		preferenceText = "Locate presentation nodes when finding elements in the model view";
		// The key must match the one read from that same store elsewhere, or the checkbox and the
		// search behaviour fall out of sync.
		booleanFieldEditor = new BooleanFieldEditor ("findPresentationElements", preferenceText, getFieldEditorParent());		
		addField(booleanFieldEditor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) 
	{
		
	}
}
