/*
 * Builds a preference page with one integer field that limits how many recently searched texts are
 * kept, reading and writing the search plugin's preference store. The constructor attaches the
 * store before the page is shown, and the framework then calls createFieldEditors to build the
 * field inside a nested composite.
 */
package com.lanronia.ui.search.preferences;

import com.lanronia.ui.infrastructure.preferences.EAIntegerFieldEditor;
import com.lanronia.ui.search.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for the Search dialog.
 *
 */
public class SearchDialogPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage 
{
	/*
	 * Creates the Search dialog preference page.
	 */
	public SearchDialogPreferencePage() 
	{
		super (FieldEditorPreferencePage.GRID);
		
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Preferences for the Search dialog.");
	}

	/*
	 * This method creates the field editors and adds them to the page.
	 */
	@Override
	public void createFieldEditors() 
	{
		Composite parent = new Composite(getFieldEditorParent(), SWT.SINGLE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = -5;
		parent.setLayout(gridLayout);
		
		Composite composite = new Composite(parent, SWT.SINGLE);
		gridLayout = new GridLayout(3, false);
		gridLayout.marginLeft = -5;
		gridLayout.marginTop = -5;
		IntegerFieldEditor numEntriesFieldEditor	= null;
		
		//Maximum number of entries in the menu list of recently searched texts
		numEntriesFieldEditor = new EAIntegerFieldEditor(
				"NumOfRecentSearches",
				"Entries in &recently searched list:", composite);
		// Accepts 1 to 30, and the initializer's default of 10 lies inside this range; any other
		// entry shows the error message below and marks the page invalid.
		numEntriesFieldEditor.setValidRange(1, 30);
		numEntriesFieldEditor.setErrorMessage("Value must be an integer between 1 and 30.");
		addField(numEntriesFieldEditor);
		// The text control is looked up after the editor exists so that its width can be narrowed
		// to a hint of 15 pixels; the null check skips the sizing if no control is returned.
		Text control = numEntriesFieldEditor.getTextControl(composite);
		if (control != null)
		{
			GridData gridData = new GridData();
			gridData.widthHint = 15;
			control.setLayoutData(gridData);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) 
	{
		
	}
}
