/*
 * Builds a preference page, backed by the plug-in's preference store, that holds three settings. A
 * grouped combo saves "BindCreationWarning", and a two-choice radio group saves "CreateAndBind". A
 * checkbox below the group saves "DisplayBingSwitchWarning". The combo's current item decides
 * whether the radio group is enabled. That rule is applied on each combo selection and once more
 * in initialize, after the stored values have been loaded.
 */
package com.lanronia.cdm.ui.preferences;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

import org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class BindingPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Set in createCreationWarningOptions and read in setBindingAttributeCheckBoxState, so the
	 * fields must be created before the enable rule runs.
	 */
	private Combo creationWarningcomboBox = null;
	private Composite bindingAttributeRGComposite = null;
	private RadioGroupFieldEditor bindingAttributeRGFieldEditor = null;


	public BindingPreferencePage() {
		super(GRID);
		
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.getString("BindingPreferencePage.Description"));	//$NON-NLS-1$
		
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		
		Composite topComposit = new Composite(getFieldEditorParent(),SWT.NONE);
		GridLayout topLayout = new GridLayout(1, false);
		topLayout.marginLeft = -5;
		topComposit.setLayout(topLayout);
		
		Group group = new Group(topComposit, SWT.NONE);
		GridLayout groupLayout = new GridLayout();
		groupLayout.verticalSpacing = 0;
		group.setLayout(groupLayout);
		
		group.setText(Messages.getString("BindingPreferencePage.Group.DuplicateAttributeWarningOptions"));	//$NON-NLS-1$

		createCreationWarningOptions(group);
		
		// This editor is created on the field-editor parent itself, so it sits outside the
		// warning-options group.
		addField(new CheckBoxFieldEditor("DisplayBingSwitchWarning", //$NON-NLS-1$
				Messages.getString("BindingPreferencePage.Check.BindSwitchWarning"),	//$NON-NLS-1$
				getFieldEditorParent()));
		
	}
	
  
	/**
	 * Disables the binding radio group while the creation warning is set to prompt.
	 */
	private void setBindingAttributeCheckBoxState(){
		
		final int index = creationWarningcomboBox.getSelectionIndex();
		// The test compares the shown item text, not an index. With "prompt" selected the radio
		// group is greyed out, and any other item enables it.
		if(creationWarningcomboBox.getItem(index).equals("prompt")) //$NON-NLS-1$
			bindingAttributeRGFieldEditor.setEnabled(false, bindingAttributeRGComposite);
		else
			bindingAttributeRGFieldEditor.setEnabled(true, bindingAttributeRGComposite);
		
		
	}
	
	@Override
	protected void initialize() {
		// The base call fills every field editor from the store, including the combo's selection.
		// Running the enable rule afterwards makes the radio group match the stored warning mode
		// when the page opens.
		super.initialize();
		
		setBindingAttributeCheckBoxState();
	}

	public void init(IWorkbench workbench) {
	}
	
	private void createCreationWarningOptions(Composite parent){
		Composite comboComposite = new Composite(parent, SWT.SINGLE);
		
		// The combo is placed in its own composite, so the radio group can be laid out directly
		// beneath it.
		creationWarningcomboBox = createComboBox(comboComposite, "BindCreationWarning", Messages.getString("BindingPreferencePage.Label.BindCreationWarning")	 ); //$NON-NLS-1$ //$NON-NLS-2$
		creationWarningcomboBox.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(final SelectionEvent e) {
				 
				setBindingAttributeCheckBoxState();
			}
			
		});
		
		GridLayout comboLayout = new GridLayout(2, false);
		comboLayout.marginLeft = -4;
		comboComposite.setLayout(comboLayout);
		
		bindingAttributeRGComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		// The negative top margin pulls the radio group up against the combo composite above it.
		layout.marginTop=-23;
		layout.marginLeft = -12;
		
		// Stores the strings "true" or "false" under "CreateAndBind", as the store writes a boolean.
		bindingAttributeRGFieldEditor = new RadioGroupFieldEditor(
				"CreateAndBind", "", //$NON-NLS-1$ //$NON-NLS-2$
				1, 
				new String[][] {
					{Messages.getString("BindingPreferencePage.Radio.CreateAndBind"), "true"}, //$NON-NLS-1$
					{Messages.getString("BindingPreferencePage.Radio.CreateNotBind"), "false"}  //$NON-NLS-1$
				},
				bindingAttributeRGComposite
		);
		// Registering the editor lets the page load, store and reset the "CreateAndBind" value
		// along with the other fields.
		addField(bindingAttributeRGFieldEditor);
		
		bindingAttributeRGComposite.setLayout(layout);
		

	}
	
	
	private Combo createComboBox(Composite comboComposite, String preferenceConstant, String label) {
		ETComboFieldEditor field = new ETComboFieldEditor(
				preferenceConstant, label,comboComposite,	ETComboFieldEditor.PROMPT_ALWAYSPROMPT );
		
		addField(field);
		// Only the Combo is returned, so a selection listener can be attached. The editor itself
		// stays reachable through the page's field list.
		return field.getTextControl(comboComposite);
	}
}
