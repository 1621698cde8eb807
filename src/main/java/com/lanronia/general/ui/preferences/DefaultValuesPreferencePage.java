package com.lanronia.general.ui.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This page is the base preference page for default values settings.
 * 
 */
public class DefaultValuesPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    /**
     * Default contstructor.
     */
    public DefaultValuesPreferencePage() {
        // This page holds no field editors and only shows its description. Nothing on it ever
        // writes to the store set below.
        super(FLAT);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for default values.");
    }

    /**
     * This page has no fields.
     * 
     * @see FieldEditorPreferencePage#createFieldEditors()
     */
    @Override
    public void createFieldEditors() {
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {

    }
}
