package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Class for Naming preferences page.
 *
 */
public class NamingPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage
{

	/**
	 * Constructor for NamingPreferencePage
	 */
	public NamingPreferencePage()
	{
		
		super(FieldEditorPreferencePage.GRID);
		
		// This store comes from com.lanronia.infrastructure.InfrastructurePlugin, not the ui
		// plugin the other pages use. So this setting is kept in that plugin's preferences.
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());

		
		setDescription("Preferences for naming of elements.");
	}
	
	/**
	 * Override of protected method from FieldEditorPreferencePage
	 */
	public void createFieldEditors()
	{
		// Wrapper composite, shifted left to line up with the other pages
		Composite parentComposite = new Composite(this.getFieldEditorParent(), 4);
		GridLayout autoCompleteGridLayout = new GridLayout(1, false);
		autoCompleteGridLayout.marginLeft = -5;
		String autoCompleteLabel = "&Include source/target in relationship names";
		
		// The key is a literal string rather than a PreferenceConstants entry. Any code that reads
		// this setting must use exactly "RelationshipDisplayName".
		BooleanFieldEditor autoCompleteEditor = new BooleanFieldEditor("RelationshipDisplayName", autoCompleteLabel, parentComposite);
		addField(autoCompleteEditor);
		// This must follow the editor's construction. Otherwise the GridLayout the field editor
		// installs on its parent would replace the -5 margin layout.
		parentComposite.setLayout(autoCompleteGridLayout);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
}
