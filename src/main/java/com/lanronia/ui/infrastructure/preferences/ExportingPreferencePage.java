/*
 * Preference page with two directory pickers, one for the default export location and one for the
 * default import location. They are stored under ExportLocation and ImportLocation in the plugin's
 * preference store.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ExportingPreferencePage extends FieldEditorPreferencePage implements
      IWorkbenchPreferencePage
{

   public ExportingPreferencePage()
   {
      super(GRID);
      setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
      setDescription("Preferences for importing workspaces and exporting workspaces, diagrams, and grid editors."); //$NON-NLS-1$      
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
    */
   public void createFieldEditors()
   {
      // Both editors share this composite, which fills the page width and grabs spare space.
      Composite composite = new Composite(getFieldEditorParent(), SWT.SHADOW_IN);
      GridData data = new GridData(SWT.FILL, SWT.NONE, true,
            true);
      
      DirectoryFieldEditor exportDirectoryFieldEditor = new DirectoryFieldEditor(
            "ExportLocation", "Default &export location:", composite); //$NON-NLS-1$ //$NON-NLS-2$
      addField(exportDirectoryFieldEditor);
      
      DirectoryFieldEditor importDirectoryFieldEditor = new DirectoryFieldEditor(
            "ImportLocation", "Default &import location:", composite); //$NON-NLS-1$ //$NON-NLS-2$
      // Only the import picker's button gets this text, with r as its mnemonic; the export picker
      // keeps the default button text.
      importDirectoryFieldEditor.setChangeButtonText("B&rowse..."); //$NON-NLS-1$
      addField(importDirectoryFieldEditor);
      
      // Layout data can be set after the editors are added, since it only affects how this
      // composite sits in the page.
      composite.setLayoutData(data);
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
