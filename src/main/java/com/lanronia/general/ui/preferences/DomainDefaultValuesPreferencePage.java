package com.lanronia.general.ui.preferences;

import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.ui.properties.tabbed.Messages;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

/**
 * This preference page is for domain default values.
 * 
 */
public class DomainDefaultValuesPreferencePage extends GenericDefaultValuesPreferencePage {

    /**
     * Initialize the "this-page."
     */
    public DomainDefaultValuesPreferencePage() {
        super();
        setDescription(Messages.getString("DomainDefaultValuesPreferencePage.Description")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createFieldEditors() {
        // Must run first, because the superclass creates the shared composite used below. Until
        // then composite is null.
        super.createFieldEditors();
        // add the optionality editor
        addField(new ETComboFieldEditor("DomainDefaultOptionality", //$NON-NLS-1$
                Messages.getString("DomainDefaultValuesPreferencePage.Label.Optionality"), composite, //$NON-NLS-1$
                Optionality.asArray()));

    }

    /**
     * Return the datatype preference string.
     * 
     * @return the datatype preference string.
     */
    protected String getDatatypePreferenceString() {
        // Key for the datatype combo. It differs from the business element key, so each page keeps
        // its own default type.
        return "DomainDefaultDataType"; //$NON-NLS-1$
    }

    /**
     * Return the preference lookup.
     * 
     * @return the preference lookup.
     */
    protected String getPreferenceLookup() {
        // Prefix for the width and scale keys. For combo text "T" they become "IDomain.T.Width"
        // and "IDomain.T.Scale".
        return "IDomain"; //$NON-NLS-1$
    }

    /**
     * Return the class to which this preference page applies.
     * 
     * @return the class to which this preference page applies.
     */
    protected Class getMyClass() {
        // Selects which data types the combo lists and how width and scale enablement is judged.
        return IDomain.class;
    }

}
