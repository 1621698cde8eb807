/*
 * General business process preference page with a diagram-usage check box and two combo choices,
 * all kept in the infrastructure plug-in's preference store rather than the BP one. The check box
 * sits in a one-column composite and the combos in a nested two-column composite. Each layout is
 * applied after the editors that share its parent are created.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

 /**
  * BP-specific preferencing.
  */
 public class BPPreferencePage extends FieldEditorPreferencePage 
         implements IWorkbenchPreferencePage 
 {
     /**
      * Constructor.
      */
     public BPPreferencePage  ()

  {
         super(FLAT);
         
         // The keys below are read and written in this store, so code that reads them must use the
         // infrastructure plug-in's store.
         this.setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
         
         this.setDescription("Preferences for Business Process Modeling.");
    }
     
     public void createFieldEditors()
     {
         Composite composite = new Composite(getFieldEditorParent(), SWT.NONE);

         GridLayout layout = new GridLayout(1, false);
         layout.marginLeft = -5;

         FieldEditor editor;
         
         // diagram usage
         editor = 
             new BooleanFieldEditor(
                 "DisplayDiagramUsageAfterDelete", 
                 "Display diagram &usage when deleting elements", 
                 SWT.NONE,
                 composite);
         addField(editor);

         // Applied after the check box is built, since constructing a field editor can install its
         // own layout on the parent.
         composite.setLayout(layout);

         // Sub-comp
         Composite composite2 = new Composite(composite, SWT.NONE);
         
         GridLayout layout2 = new GridLayout(2, false);
         layout2.marginTop = -3;

         composite2.setLayout(layout2);

         // Combo
         ETComboFieldEditor combo;
         combo =
                 new ETComboFieldEditor(
                     "DeleteTriggersWarning",
                     "Automatically delete &event triggers and results:",
                     composite2,
                     ETComboFieldEditor.PROMPT_ALWAYSPROMPT);
         addField(combo);
         combo =
             new ETComboFieldEditor(
                 "ProjectValidation",
                 "&Validate against BPMN specification default:",
                 composite2,
                 ETComboFieldEditor.PROMPT_ONOFF);
         addField(combo);
         

         // Set again after both combos exist, because constructing a field editor can replace its
         // parent's layout with one of its own.
         composite2.setLayout(layout2);
     }

	@Override
	public void init(IWorkbench workbench) {
	}

 }
