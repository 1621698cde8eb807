/*
 * Builds an Eclipse preference page with one checkbox for the
 * IMPACT_ANALYSIS_AUTOMATICALLY_CREATE_LARGE_DIAGRAMS key, read from and saved to the ui
 * InfrastructurePlugin preference store that the constructor attaches before the workbench builds
 * the page's controls.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Class for Impact Analysis Diagram preferences page.
 *
 */
public class ImpactAnalysisDiagramPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage
{
	/**
	 * Constructor for ImpactAnalysisDiagramPreferencePage
	 */
	public ImpactAnalysisDiagramPreferencePage()
	{
		
		// GRID lays the page's field editors out in a grid sized to the editor that needs the most
		// columns.
		super(FieldEditorPreferencePage.GRID);
		
		// The store must be set here, before the controls exist, because the page loads each
		// registered editor's value from its own store when it creates them.
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());

		
		setDescription("Preferences for Impact Analysis diagrams.");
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
		// The & before g makes G the keyboard mnemonic and is not shown in the label.
		String autoCompleteLabel = "Automatically &generate large Impact Analysis diagrams";
		
		BooleanFieldEditor autoCompleteEditor = new BooleanFieldEditor(PreferenceConstants.IMPACT_ANALYSIS_AUTOMATICALLY_CREATE_LARGE_DIAGRAMS, autoCompleteLabel, parentComposite);
		// addField lets the page load this checkbox, save it on OK and reset it on Restore
		// Defaults.
		addField(autoCompleteEditor);
		// This runs after the editor is built, so this one-column layout with its -5 left margin
		// is the one the wrapper keeps, even if building the editor set a layout on it.
		parentComposite.setLayout(autoCompleteGridLayout);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
}
