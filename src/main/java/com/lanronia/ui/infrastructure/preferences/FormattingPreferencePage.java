/*
 * Preference page that shows only its description. createFieldEditors adds nothing, so no value is
 * edited, though the page is bound to the plugin's preference store like the other pages.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This preference page has no preferences associated with it.
 * 
 */
public class FormattingPreferencePage extends FieldEditorPreferencePage implements
      IWorkbenchPreferencePage
{

   public FormattingPreferencePage()
   {
      // GRID style has no effect while no field editors are added.
      super(GRID);
      setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
      setDescription("Preferences for object formatting."); //$NON-NLS-1$      
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
    */
   public void createFieldEditors()
   {
      
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
    */
   public void init(IWorkbench workbench)
   {
   }

}
