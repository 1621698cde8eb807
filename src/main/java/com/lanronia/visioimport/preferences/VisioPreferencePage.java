/*
 * Builds a preference page with four settings: a combo for saving main object type mappings
 * automatically, two directory pickers for the default import location and the default custom
 * mapping file location, and a checkbox for keeping object sizes. All four are read from and
 * written to the infrastructure plugin's preference store. Each editor is created inside its own
 * child Composite under one single-column container, so each can have its own grid layout and
 * margins. Once a field is passed to addField, FieldEditorPreferencePage does the loading,
 * defaulting and storing, so this class only builds the controls.
 */
package com.lanronia.visioimport.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences for importing from Visio.
 *
 */
public class VisioPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Constructor.
     */
    public VisioPreferencePage()
    {
        // GRID style makes the base page lay out its field editors in a grid; the composites below
        // then nest each editor in its own grid.
        super(FieldEditorPreferencePage.GRID);
        // The store is set in the constructor so it is already in place when the page loads the
        // fields added in createFieldEditors; any code that reads these keys must use this same
        // store.
        this.setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        // TODO: Localize/parameterize the string below.
		this.setDescription("Preferences for importing from Microsoft\u00AE Office Visio\u00AE.");
    }

    public void createFieldEditors()
    {
		Composite c = new Composite(getFieldEditorParent(), SWT.FILL);
		// One column stacks the four editor composites vertically; the negative margins pull the
		// content closer to the page edges than the default GridLayout spacing would.
		GridLayout l = new GridLayout(1, false);
		l.marginBottom = 15;
		l.marginLeft = -5;
		l.marginTop = -5;
		c.setLayout(l);

    	Composite cMain = new Composite(c, SWT.FILL);
		GridLayout layoutMain = new GridLayout(3, false);
		layoutMain.marginLeft = -5;
		layoutMain.marginBottom = -5;
		// The key names the stored value; the ampersand in the label marks the mnemonic letter for
		// keyboard access.
		ETComboFieldEditor etMain = new ETComboFieldEditor("SaveVisioMainObjectTypeMappingsWarning",
			"Automatically save main object type &mappings:", cMain, ETComboFieldEditor.PROMPT_ALWAYSPROMPT);
		this.addField(etMain);
    	cMain.setLayout(layoutMain);
		cMain.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));

		Composite cDefImport = new Composite(c, SWT.FILL);
		// A DirectoryFieldEditor shows a label, a text field and a Browse button, which is why
		// this composite gets three columns.
		GridLayout layoutDefImport = new GridLayout(3, false);
		layoutDefImport.marginLeft = -5;
		DirectoryFieldEditor defImport = new DirectoryFieldEditor("VisioImportLocation",
				"Default &import location:",
				cDefImport);
    	this.addField(defImport);
    	cDefImport.setLayout(layoutDefImport);
		cDefImport.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));

		Composite cDefMap = new Composite(c, SWT.FILL);
		GridLayout layoutDefMap = new GridLayout(3, false);
		layoutDefMap.marginLeft = -5;
		layoutDefMap.marginTop = -5;
    	DirectoryFieldEditor defMap = new DirectoryFieldEditor("VisioCustomMapLocation",
			"Default &custom mapping file location:",
			cDefMap);
    	this.addField(defMap);
    	cDefMap.setLayout(layoutDefMap);
		cDefMap.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));

		// The checkbox gets its own single-column composite; this composite is given no layout
		// data of its own.
		Composite cSize = new Composite(c, SWT.FILL);
		GridLayout layoutSize = new GridLayout(1, false);
		layoutSize.marginTop = -5;
		layoutSize.marginLeft = -5;
		BooleanFieldEditor size = new BooleanFieldEditor("VisioImportRetainObjectSizes",
			"Retain Visio object &sizes when creating presentation elements",
			cSize);
		this.addField(size);
		cSize.setLayout(layoutSize);
		// Layout data for the outer container is set last, after every child composite exists.
		c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));
	}

    /**
     * Nothing to set up here; the preference store is already set in the constructor.
     */
    public void init(IWorkbench workbench)
    {/**NO OP*/
    }
}
