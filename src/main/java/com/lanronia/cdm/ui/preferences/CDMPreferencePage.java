package com.lanronia.cdm.ui.preferences;

import com.lanronia.cdm.ui.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The CDMPreferencePage is the top-level preference page for Conceptual Modeling.
 */
public class CDMPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    /**
     * Constructs a preference page.
     */
    public CDMPreferencePage()
    {
        super(FieldEditorPreferencePage.GRID);
                
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Preferences for Conceptual Modeling."); //$NON-NLS-1$
    }

    /**
     * No field editors here; the page only shows its description as the parent of the Conceptual
     * Modeling pages.
     */
    public void createFieldEditors()
    {  
        // none at this level
    }

    /**
     * Nothing to set up; the store is set in the constructor.
     */
    public void init(IWorkbench workbench)
    {
    }
}
