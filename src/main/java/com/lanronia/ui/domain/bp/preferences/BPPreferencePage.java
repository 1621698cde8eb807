/*
 * Lays out the Business Process Modeling preferences page, backed by the infrastructure plugin's
 * preference store. The constructor chooses the GRID style and the store, and createFieldEditors
 * then builds a checkbox for showing diagram usage on delete and two combo editors, for deleting
 * event triggers and for BPMN validation. Each editor sits in a nested composite instead of
 * directly on the field editor parent. Each editor is registered through addField so the page
 * loads and saves its value.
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

public class BPPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	public BPPreferencePage()
	{
		super(GRID);

		// The string keys given to the editors below are looked up in this store, so other code
		// reading these settings must use the same keys.
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for Business Process Modeling.");
	}
	
	public void init(IWorkbench workbench)
	{
	}
	
	public void createFieldEditors()
	{
		Composite composite = new Composite(getFieldEditorParent(), SWT.NONE);
		
		GridLayout layout = new GridLayout(1, false);
		// A negative margin shifts the nested composite's content left.
		layout.marginLeft = -5;
		
		FieldEditor editor = 
                new BooleanFieldEditor("DisplayDiagramUsageAfterDelete", 
                                       "Display diagram &usage when deleting elements", 
                                       BooleanFieldEditor.DEFAULT, 
                                       composite);
		addField(editor);		
		
		composite.setLayout(layout);
		
		Composite validateComposite = new Composite(composite, SWT.NONE);
		
		// The two combo editors share this two-column grid.
		GridLayout validate_layout = new GridLayout(2, false);
		validate_layout.marginTop = -3;
		validateComposite.setLayout(validate_layout);
		
		editor = 
		        new ETComboFieldEditor("DeleteTriggersWarning", 
		                               "Automatically delete &event triggers and results:", 
		                               validateComposite, 
		                               ETComboFieldEditor.PROMPT_ALWAYSPROMPT);
		addField(editor);
		
		ETComboFieldEditor combo = new ETComboFieldEditor("ProjectValidation",
                                                              "&Validate against BPMN specification default:", 
                                                              validateComposite, 
                                                              ETComboFieldEditor.PROMPT_ONOFF);
		addField(combo);
		
		validateComposite.setLayout(validate_layout);
	}
}
