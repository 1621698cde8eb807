/*
 * A flat preference page that holds one directory chooser. It saves the default folder for impact
 * analysis report exports under the key "IAExportLocation" in the InfrastructurePlugin preference
 * store. The field editor is given its own composite, and init does nothing.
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

public class ImpactAnalysisExportPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Default constructor.
     */
    public ImpactAnalysisExportPreferencePage() {
        super(FLAT);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for exporting impact analysis reports.");
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        Composite entriesComposite = new Composite(getFieldEditorParent(), SWT.FILL);
        // The composite fills horizontally, takes spare space in both directions, and starts 5
        // pixels below the controls above it.
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, true);
        gd.verticalIndent = 5;

        // The "&" makes E the mnemonic for the label.
        DirectoryFieldEditor exportDirectoryFieldEditor = new DirectoryFieldEditor("IAExportLocation", "Default &export location:", entriesComposite);
        addField(exportDirectoryFieldEditor);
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
