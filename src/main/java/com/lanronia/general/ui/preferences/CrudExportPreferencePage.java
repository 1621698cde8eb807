/*
 * A flat preference page with a single directory chooser. It saves the default folder for usage
 * (CRUD) report exports under the key "CrudExportLocation" in the InfrastructurePlugin preference
 * store. The chooser sits in its own composite, which fills horizontally and is indented 5 pixels
 * from the top. init does nothing.
 */
package com.lanronia.general.ui.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Used to set default directory location for UsageReport exports
 * 
 */
public class CrudExportPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Default constructor.
     */
    public CrudExportPreferencePage() {
        super(FLAT);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for exporting usage (CRUD) reports.");
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        Composite entriesComposite = new Composite(getFieldEditorParent(), SWT.FILL);
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, true);
        gd.verticalIndent = 5;

        // The "&" makes E the mnemonic for the label.
        DirectoryFieldEditor exportDirectoryFieldEditor = new DirectoryFieldEditor("CrudExportLocation", "Default &export location:", entriesComposite);
        addField(exportDirectoryFieldEditor);
        // The layout data is set once the editor has built its label, text and button inside the
        // composite.
        entriesComposite.setLayoutData(gd);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {

    }

}
