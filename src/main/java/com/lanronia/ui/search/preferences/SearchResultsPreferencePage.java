/*
 * Builds the Search Results preference page from the search plugin's preference store: an integer
 * limit on returned elements and a group of six check boxes choosing which element details the
 * results show. Every editor is registered with addField, so the page loads its values from the
 * store when shown and writes them back when accepted. The keys match the defaults set by the
 * preference initializer.
 */
package com.lanronia.ui.search.preferences;

import com.lanronia.ui.infrastructure.preferences.EAIntegerFieldEditor;
import com.lanronia.ui.search.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for the Search Results view.
 *
 */
public class SearchResultsPreferencePage  extends FieldEditorPreferencePage implements IWorkbenchPreferencePage 
{
	/*
	 * Creates the Search Results view preference page.
	 */
	public SearchResultsPreferencePage() 
	{
		super (FieldEditorPreferencePage.GRID);
		
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Preferences for the Search Results view.");
	}

	/*
	 * This method creates the field editors and adds them to the page.
	 */
	@Override
	public void createFieldEditors() 
	{
		// All content goes into one single-column composite, so the limit row and the display
		// group stack vertically.
		Composite parent = new Composite(getFieldEditorParent(), SWT.SINGLE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = -5;
		parent.setLayout(gridLayout);
		
		//----------------------------------------------------------------
		//The number of elements to return in search results
		//----------------------------------------------------------------
		{
			Composite composite = new Composite(parent, SWT.SINGLE);
			gridLayout = new GridLayout(3, false);
			gridLayout.marginLeft = -5;
			gridLayout.marginTop = -5;
			IntegerFieldEditor numEntriesFieldEditor = null;
			numEntriesFieldEditor = new EAIntegerFieldEditor(
					"NumOfSearchElements",
					"&Maximum number of elements to return:",
					composite);
			// Accepts 1 to 10000, and the default of 1000 fits; a value such as 0 or 20000 shows
			// the error message and makes the page invalid.
			numEntriesFieldEditor.setValidRange(1, 10000);
			numEntriesFieldEditor.setErrorMessage("Value must be an integer between 1 and 10000.");
			addField(numEntriesFieldEditor);
			// The width hint of 50 pixels is wider than the 15 used for the recent-searches field,
			// since this limit runs to five digits.
			Text control = numEntriesFieldEditor.getTextControl(composite);
			if (control != null)
			{
				GridData gridData = new GridData();
				gridData.widthHint = 50;
				control.setLayoutData(gridData);
			}
		}
		
		//----------------------------------------------------------------
		//How to display the elements in the search results
		//----------------------------------------------------------------
		{
			// The group holds a single-column inner composite, so each check box sits on its own
			// row, 8 pixels apart.
			Group lookGroup = new Group(parent, SWT.SINGLE);
			lookGroup.setText("Display options");
			
			gridLayout = new GridLayout(1, false);
			lookGroup.setLayout(gridLayout);
			
			Composite composite = new Composite(lookGroup, SWT.SINGLE);
			gridLayout = new GridLayout(1, false);
			gridLayout.marginLeft = -4;
			gridLayout.verticalSpacing = 8;
			composite.setLayout(gridLayout);
			
			//Name, Type, Description, Notes, Parent, Project hierarchy
			BooleanFieldEditor booleanFieldEditor = null; 
			// Each label's & marks its keyboard mnemonic, and the six letters N, y, s, t, P and h
			// all differ, so every box gets its own shortcut.
			booleanFieldEditor = new BooleanFieldEditor("Name", "&Name", composite);
			addField(booleanFieldEditor);
			booleanFieldEditor = new BooleanFieldEditor("Type", "T&ype", composite);
			addField(booleanFieldEditor);
			booleanFieldEditor = new BooleanFieldEditor("Description", "De&scription", composite);
			addField(booleanFieldEditor);
			booleanFieldEditor = new BooleanFieldEditor("Notes", "No&tes", composite);
			addField(booleanFieldEditor);
			// The Owner key is labelled Parent and OwnerFQN is labelled Project hierarchy; the
			// keys must stay unchanged to match the initializer's defaults.
			booleanFieldEditor = new BooleanFieldEditor("Owner", "&Parent", composite);
			addField(booleanFieldEditor);
			booleanFieldEditor = new BooleanFieldEditor("OwnerFQN", "Project &hierarchy", composite);
			addField(booleanFieldEditor);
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
