package com.lanronia.general.ui.preferences;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.preferences.DefaultValuesPreferenceHelper;
import com.lanronia.ui.infrastructure.preferences.EAIntegerFieldEditor;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This preference page is for default values.
 * 
 */
public abstract class GenericDefaultValuesPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    private ETComboFieldEditor fDatatypeEditor;
    private IntegerFieldEditor fScaleFieldEditor;
    private IntegerFieldEditor fWidthFieldEditor;

    /**
     * Raw controls are kept so the modify listener and the inner editors can read and set them
     * directly.
     */
    private Combo fDatatypeCombo;
    private Text fScaleText;
    private Text fWidthText;
    
    /**
     * Protected so subclasses add their editors to the same two-column grid. It is null until
     * createFieldEditors runs.
     */
    protected Composite composite;

    /**
     * Initialize the "this-page."
     */
    public GenericDefaultValuesPreferencePage() {
        super(FLAT);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createFieldEditors() {
        composite = new Composite(getFieldEditorParent(), SWT.NONE);
        GridLayout layOut = new GridLayout(2, false);
        layOut.marginLeft = -5;

        // add the datatype editor
        fDatatypeEditor = new ETComboFieldEditor(getDatatypePreferenceString(),
                Messages.getString("DomainDefaultValuesPreferencePage.Label.Datatype"), composite, //$NON-NLS-1$
                DataTypeEnum.asArray(getMyClass()));

        // The width and scale editors compute their keys from this combo's text, so it must exist
        // before they are created.
        fDatatypeCombo = fDatatypeEditor.getTextControl(composite);
        addField(fDatatypeEditor);

        // add the width field
        fWidthFieldEditor = new WidthFieldEditor("", "&Width:", composite); //$NON-NLS-1$ //$NON-NLS-2$
        fWidthText = fWidthFieldEditor.getTextControl(composite);
        addField(fWidthFieldEditor);

        // add the scale field
        fScaleFieldEditor = new ScaleFieldEditor("", "&Scale:", composite); //$NON-NLS-1$ //$NON-NLS-2$
        fScaleText = fScaleFieldEditor.getTextControl(composite);
        addField(fScaleFieldEditor);

        composite.setLayout(layOut);

        // A type change moves width and scale to other keys. Enablement is refreshed first, then
        // the texts are refilled with that type's values. Only the type selected at store time
        // gets width and scale saved; edits made before switching are overwritten.
        fDatatypeCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                determineEnablement();
                setValues();
            }
        });

        // This runs before the page loads stored values, so it reflects the combo's initial text.
        // Later changes are caught by the listener.
        determineEnablement();
    }

    /**
     * Determines whether the Width and Scale widgets are active.
     */
    private void determineEnablement() {
        String selection = fDatatypeEditor.getStringValue();

        boolean widthGroupActive = DefaultValuesPreferenceHelper.determineEnablementOfWidth(getMyClass(), selection);
        boolean scaleGroupActive = DefaultValuesPreferenceHelper.determineEnablementOfScale(getMyClass(), selection);

        fWidthText.setEnabled(widthGroupActive);
        fScaleText.setEnabled(scaleGroupActive);
    }

    /**
     * Sets the value of the width and scale widgets depending on the currently selected data type value.
     */
    private void setValues() {
        String selection = fDatatypeEditor.getStringValue();
        // With no type selected (null or empty), the texts are left unchanged.
        if (selection != null && selection.length() > 0) {
            String width = DataTypeEnum.convertStringToDataType(selection, getMyClass()).getPreferenceValueForWidth(getMyClass());
            // An empty stored value is shown as "0", so the integer editor always gets a number.
            if (width.length() == 0) {
                width = "0"; //$NON-NLS-1$
            }

            String scale = DataTypeEnum.convertStringToDataType(selection, getMyClass()).getPreferenceValueForScale(getMyClass());
            if (scale.length() == 0) {
                scale = "0"; //$NON-NLS-1$
            }
            fWidthText.setText(width);
            fScaleText.setText(scale);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * Return the preference lookup.
     * 
     * @return the preference lookup.
     */
    protected abstract String getPreferenceLookup();

    /**
     * Return the datatype preference string.
     * 
     * @return the datatype preference string.
     */
    protected abstract String getDatatypePreferenceString();

    /**
     * Return the class to which this preference page applies.
     * 
     * @return the class to which this preference page applies.
     */
    protected abstract Class getMyClass();

    /**
     * This contribution stores and prompts for the width.
     */
    private class WidthFieldEditor extends EAIntegerFieldEditor {

        /**
         * Initialize the "this-object." The value that this contribution stores and prompts for
         * varies depending on the selected data type.
         * 
         * @param name the name to save this contribution as.
         * @param labelText the text to put on the label associated with this field.
         * @param parent the composite that contains this field.
         */
        public WidthFieldEditor(String name, String labelText, Composite parent) {
            super(name, labelText, parent);
        }

        /**
         * @see org.eclipse.jface.preference.FieldEditor#getPreferenceName()
         */
        @Override
        public String getPreferenceName() {
            String selection = fDatatypeCombo.getText();

            // The key is evaluated on each load and store. For lookup "IDomain" and combo text "T"
            // it is "IDomain.T.Width"; an empty selection gives "IDomain..Width".
            return getPreferenceLookup() + "." + selection + ".Width"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.preference.FieldEditor#doStore()
         */
        @Override
        public void doStore() {
            super.doStore();
        }

    }

    /**
     * This contribution stores and prompts for the scale.
     */
    private class ScaleFieldEditor extends EAIntegerFieldEditor {

        /**
         * Initialize the "this-object." The value that this contribution stores and prompts for
         * varies depending on the selected data type.
         * 
         * @param name the name to save this contribution as.
         * @param labelText the text to put on the label associated with this field.
         * @param parent the composite that contains this field.
         */
        public ScaleFieldEditor(String name, String labelText, Composite parent) {
            super(name, labelText, parent);
        }

        /**
         * @see org.eclipse.jface.preference.FieldEditor#getPreferenceName()
         */
        @Override
        public String getPreferenceName() {
            String selection = fDatatypeCombo.getText();

            // Same scheme as width, e.g. "IDomain.T.Scale".
            return getPreferenceLookup() + "." + selection + ".Scale"; //$NON-NLS-1$ //$NON-NLS-2$
        }

    }
}
