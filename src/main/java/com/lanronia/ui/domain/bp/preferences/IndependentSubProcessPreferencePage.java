/*
 * Preference page with a single check box that stores the CREATE_ISP_UPON_DIAGRAM_DRAG boolean in
 * the BP plug-in's preference store.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.domain.bp.BPPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences page for Independent Sub-Processes.
 * 
 *
 */
public class IndependentSubProcessPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {
	
	/**
	 * Constructor.
	 */
	public IndependentSubProcessPreferencePage() {
		super(FLAT);

		this.setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());

		this.setDescription("Preferences for Independent Sub-Processes.");
	}
	
	/**
	 * Add field editors.
	 */
	@Override
	public void createFieldEditors() {
		// The editor reads and writes the key through the store set in the constructor, and the
		// ampersand makes C the mnemonic letter of the label.
		addField(new BooleanFieldEditor(
				PreferenceConstants.CREATE_ISP_UPON_DIAGRAM_DRAG,
				"&Create independent sub-process when dragging diagram from Model View onto diagram",
				this.getFieldEditorParent()));
		
	}

	/**
	 * Initialize workbench.
	 * @param workbench Workbench.
	 */
	public void init(IWorkbench workbench) {
	}
}
