/*
 * Builds a flat field-editor page that keeps one preference in the InfrastructurePlugin store: the
 * default data type for business elements. The user picks it from a combo listing the data types
 * that DataTypeEnum gives for IBusinessElement. The constructor binds the store and the
 * description before the framework calls createFieldEditors, which puts the combo in a two-column
 * grid composite.
 */
package com.lanronia.general.ui.preferences;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This preference page is for business element preferences.
 * 
 */
public class BusinessElementDefaultValuesPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Initialize the "this-page."
     */
    public BusinessElementDefaultValuesPreferencePage() {
        super(FLAT);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription(Messages.getString("BusinessElementDefaultValuesPreferencePage.Description")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    @Override
    public void createFieldEditors() {
        Composite entriesComposite = new Composite(getFieldEditorParent(), SWT.NONE);
        GridLayout layOut = new GridLayout(2, false);
        // A negative left margin shifts the label and combo columns 5 pixels to the left.
        layOut.marginLeft = -5;

        // add the data type combo box
        addField(new ETComboFieldEditor("BusinessElementDefaultDataType", //$NON-NLS-1$
                Messages.getString("BusinessElementDefaultValuesPreferencePage.Label.Datatype"), entriesComposite, //$NON-NLS-1$
                DataTypeEnum.asArray(IBusinessElement.class)));

        // This is applied after the combo editor has created its controls, so it is the layout the
        // composite keeps.
        entriesComposite.setLayout(layOut);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }
}
