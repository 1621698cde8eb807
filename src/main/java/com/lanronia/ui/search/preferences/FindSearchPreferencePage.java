package com.lanronia.ui.search.preferences;

import com.lanronia.ui.search.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for Find and Search.
 *
 */
public class FindSearchPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage 
{
	/*
	 * Creates the Find and Search preference page.
	 */
	public FindSearchPreferencePage() 
	{
		super (FieldEditorPreferencePage.GRID);
		
		// Uses the search plugin's store although the page adds no editors, so it only shows the
		// description for its child pages.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Preferences for the Find in Model dialog, Search dialog, and Search Results view.");
	}

	/*
	 * This page has no field editors of its own.
	 */
	@Override
	public void createFieldEditors() 
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}

}
