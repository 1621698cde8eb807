/*
 * A workbench preference page with one checkbox that edits the "CreateISPUponDiagramDrag" boolean
 * in the plugin's preference store. The default of true comes from PreferenceInitializer.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.domain.bp.BPPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ReusableSubProcessPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public ReusableSubProcessPreferencePage() {
		// GRID lays the field editors out in a grid.
		super(FieldEditorPreferencePage.GRID);
		
		// Set here, so the field editor loads and saves through the plugin store.
		setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for Reusable Sub-Processes.");
	}

	@Override
	public void createFieldEditors() {
		addField(new BooleanFieldEditor(
				"CreateISPUponDiagramDrag", 
				"&Create reusable sub-process when dragging diagram from Model View onto diagram", 
				getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
