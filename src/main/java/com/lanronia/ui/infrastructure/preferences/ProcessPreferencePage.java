/*
 * Preference page with a single checkbox bound to ShowProcessInApp in the UI plugin's store, where
 * the initializer sets its default to false.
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

/**
 * PreferencePage Class for controlling whether processes are shown in the application.
 */
public class ProcessPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public ProcessPreferencePage() {
        // GRID style lets the page reset the column spans of every added field editor after
        // createFieldEditors returns.
        super(GRID);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for processes.");
    }

    @Override
    public void createFieldEditors() {
    	// The editor sits in its own composite so its margins can be tuned; the negative left
    	// margin pulls the checkbox back toward the page edge.
    	Composite parent = new Composite(getFieldEditorParent(), SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginTop = 3;
        layout.marginLeft = -5;

        addField(new BooleanFieldEditor("ShowProcessInApp", "&Show processes in application", parent));
        // This runs after the editor exists because a JFace field editor installs its own
        // GridLayout on its parent when it is constructed, and this call replaces that layout.
        parent.setLayout(layout);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

}
