package com.lanronia.cdm.ui.preferences;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.cmshared.ui.preferences.ConceptualModelFormatPreferencePage;

import org.eclipse.ui.IWorkbench;

/**
 * This class displays a preference page for formatting of conceptual modeling objects.
 */
public class ConceptualDataModelFormatPreferencePage extends ConceptualModelFormatPreferencePage
{
    /* 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    @Override
    public void init(final IWorkbench workbench)
    {
        super.init(workbench);
        
        // Runs after super.init, so this plug-in's store and description replace any the
        // superclass set.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Preferences for formatting of conceptual modeling objects."); //$NON-NLS-1$
    }
}
