/*
 * Preference page for BP diagrams that binds the BP plug-in's preference store and a description
 * but adds no field editors, so it shows only its description text.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.domain.bp.BPPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * diagram-specific preferences
 * 
 */
public class DiagramsPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	
	public DiagramsPreferencePage() {
		
		super(FLAT);

		this.setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());

		this.setDescription("Preferences for interaction with Business Process Modeling diagrams.");
	}

	@Override
	public void createFieldEditors() {
		
		// No field editors on this page.
	}

	@Override
	public void init(IWorkbench workbench) {
	}

}
