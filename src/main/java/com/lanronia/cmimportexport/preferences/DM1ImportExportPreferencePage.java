/*
 * Builds a workbench preference page for import and export defaults, keeping every value in the
 * preference store of InfrastructurePlugin under keys such as DM1ExportLocation and
 * DM1ImportDomainAs. The page calls createFieldEditors, which stacks an export group above an
 * import group in one column, and each editor gets its own line composite inside its group. Each
 * editor is created on its composite and registered with addField, and only after that does the
 * composite get its own GridLayout. That order lets the tuned margins replace the layout the
 * editor puts on its parent while building its controls.
 */
package com.lanronia.cmimportexport.preferences;

import com.lanronia.cmimportexport.cmimport.core.CMDomainImportOption;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.preferences.ETComboFieldEditor;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DM1ImportExportPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public DM1ImportExportPreferencePage() {
		// The store is set here, before the page builds its field editors, because the page passes
		// it to each editor to load and save values.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
		setDescription(Messages.getString("DM1ImportExportPreferencePage.Description")); //$NON-NLS-1$
	}

	@Override
	public void createFieldEditors() {

		Composite composite = new Composite(getFieldEditorParent(),SWT.SHADOW_IN);		
		GridLayout layout = new GridLayout (1, false);
		layout.marginBottom = 15;
		// GridLayout's default marginWidth of 5 plus this -5 leaves a net left inset of 0 pixels.
		layout.marginLeft = -5;
		
		composite.setLayout (layout);
		
		// Export options are built first, so their group sits above the import group in the
		// one-column layout.
		initializeExportGroup(composite);
		
		initializeImportGroup(composite);

		GridData compositeGrid = new GridData (SWT.FILL, SWT.NONE, true, true);
		composite.setLayoutData(compositeGrid);
		
	}

	public void init(IWorkbench workbench) {
	}
	
	private void initializeExportGroup(Composite composite){
	
		//Export group
		Group exportGroup = new Group (composite, SWT.SHADOW_IN);
		GridLayout exportGroupLayout = new GridLayout (1,false);
		exportGroup.setText(Messages.getString("DM1ImportExportPreferencePage.Group.ExportOptions")); //$NON-NLS-1$
		exportGroup.setLayout (exportGroupLayout);
		GridData exportGridData = new GridData (SWT.FILL, SWT.NONE, true, true);
		exportGroup.setLayoutData(exportGridData);
		
		/**
		 * Begin DM1 export location preference line item.
		 */

		Composite lineItem = new Composite(exportGroup,SWT.SHADOW_IN);
		
		GridLayout layout = new GridLayout (3,false);
		// The default marginWidth of 5 plus -4 leaves a 1-pixel left inset. The three columns fit
		// the directory editor's label, text field and browse button.
		layout.marginLeft = -4;
		
		DirectoryFieldEditor locationBrowser = new DirectoryFieldEditor("DM1ExportLocation", //$NON-NLS-1$
				Messages.getString("DM1ImportExportPreferencePage.Label.DefaultExportLocation"), //$NON-NLS-1$
				lineItem);
		
		addField(locationBrowser);
		
		// This is applied after the editor is built, so it replaces the layout the editor put on
		// lineItem while creating its controls.
		lineItem.setLayout(layout);
		
		GridData lineItemGridData = new GridData (SWT.FILL, SWT.NONE, true, true);
		lineItem.setLayoutData(lineItemGridData);
		
		
		/**
		 * Begin DM1 Version preference line item.
		 */

		lineItem = new Composite(exportGroup,SWT.SHADOW_IN);
		
		layout  = new GridLayout (3,false);
		// The default marginHeight of 5 plus -5 leaves no top inset, which pulls this line up
		// against the location line.
		layout.marginTop = -5;
		layout.marginLeft = -4;
		layout.verticalSpacing = 8;
		
		FieldEditor fieldEditor = new ETComboFieldEditor("DM1ExportDM1Version", //$NON-NLS-1$
				Messages.getString("DM1ImportExportPreferencePage.Label.InstalledERVersion"), //$NON-NLS-1$
				lineItem,
				ETComboFieldEditor.ER_VERSION);

		addField(fieldEditor);
		
		lineItem.setLayout(layout);
		
		/**
		 * Begin DM1 open imported model on finish preference line item.
		 */

		lineItem = new Composite(exportGroup,SWT.SHADOW_IN);
		
		// One column is enough because a boolean editor contributes a single checkbox control.
		layout = new GridLayout (1, false);
		layout.marginTop = -4;
		layout.marginLeft = -4;
		layout.verticalSpacing = 8;
		
		BooleanFieldEditor moveFocus = new BooleanFieldEditor(
				"DM1ExportPromptOnFinish", //$NON-NLS-1$
				Messages.getString("DM1ImportExportPreferencePage.Label.AutoOpenImportedModel"), //$NON-NLS-1$
				lineItem);
		
		addField(moveFocus);

		lineItem.setLayout(layout);
	
	}
	
	private void initializeImportGroup(Composite composite){
		
		//Import group
		Group importGroup = new Group (composite, SWT.SHADOW_IN);
		GridLayout importGroupLayout = new GridLayout (1,false);
		importGroup.setText(Messages.getString("DM1ImportExportPreferencePage.Group.ImportOptions")); //$NON-NLS-1$
		importGroup.setLayout (importGroupLayout);
		GridData importGridData = new GridData (SWT.FILL, SWT.NONE, true, true);
		importGroup.setLayoutData(importGridData);
		
		/**
		 * Begin DM1 import location preference line item.
		 */
		
		Composite lineItem = new Composite(importGroup,SWT.SHADOW_IN);
		
		GridLayout layout = new GridLayout (3,false);
		layout.marginLeft = -4;
		
		DirectoryFieldEditor importLocation = new DirectoryFieldEditor("DM1ImportLocation", //$NON-NLS-1$
				Messages.getString("DM1ImportExportPreferencePage.Label.DefaultImportLocation"), //$NON-NLS-1$
				lineItem);
		
		// Only the import browser gets custom button text; the export browser keeps
		// DirectoryFieldEditor's default text.
		importLocation.setChangeButtonText(Messages.getString("DM1ImportExportPreferencePage.Button.BrowseImportLocation")); //$NON-NLS-1$
		addField(importLocation);
		
		/**
		 * Begin DM1 import domain preference line item.
		 */

		Composite domainLineItem = new Composite(importGroup,SWT.SHADOW_IN);
		
		GridLayout domainLayout  = new GridLayout (3,false);
		domainLayout.marginTop = -5;
		domainLayout.marginLeft = -4;
		domainLayout.verticalSpacing = 8;
		
		// The combo's choices come from CMDomainImportOption.asArray(), and the chosen one is
		// stored under DM1ImportDomainAs.
		FieldEditor fieldEditor = new ETComboFieldEditor("DM1ImportDomainAs", //$NON-NLS-1$
				Messages.getString("DM1ImportExportPreferencePage.Label.ImportDomainAs"), //$NON-NLS-1$
				domainLineItem,CMDomainImportOption.asArray());
		addField(fieldEditor);
		
		domainLineItem.setLayout(domainLayout);

		// The location line gets its layout only now, after the domain line is built. This still
		// comes after its own editor was created, so it overrides that editor's layout, and the
		// line keeps its place above the domain line because children follow creation order.
		lineItem.setLayout(layout);
		
		GridData importLineItemGridData = new GridData (SWT.FILL, SWT.NONE, true, true);
		lineItem.setLayoutData(importLineItemGridData);
		
	}
	
}
