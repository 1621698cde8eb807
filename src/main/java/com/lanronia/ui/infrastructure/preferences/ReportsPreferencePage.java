/*
 * Preference page for report generation. It shows one group for web reports holding a launch
 * checkbox, WebReportLaunch (default true), and a directory chooser for WebReportDirectory. Both
 * values are saved in the UI plugin's store.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ReportsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Ctor
	 */
	public ReportsPreferencePage() {
		super(GRID);
		
		setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for generation of reports.");
	}
	
	@Override
	public void createFieldEditors() {
		Composite parent = new Composite(getFieldEditorParent(), SWT.FILL);
		GridLayout layout = new GridLayout(1, false);
		layout.marginBottom = 15;
		layout.marginLeft = -5;
		parent.setLayout(layout);

		// Used only by the group; the 15-pixel vertical spacing separates rows placed directly
		// inside the group.
		GridLayout groupLayout = new GridLayout(1, false);
		groupLayout.marginLeft = -5;
		groupLayout.marginWidth = 11;
		groupLayout.verticalSpacing = 15;
		
		// ******************************************************************
		//  WebReport options
		// ******************************************************************
		Group webReportGroup = new Group(parent, SWT.FILL);
		webReportGroup.setText("Web Report options");
		webReportGroup.setLayout(groupLayout);
		webReportGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));
		// This inner composite hosts both editors. In GRID style the page later sets every
		// editor's spans for the widest editor, here three columns for the directory editor's
		// label, text box and browse button.
		Composite webReportComposite = new Composite(webReportGroup, SWT.FILL);
		webReportComposite.setLayout(new GridLayout(2, false));
		webReportComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));
		addField(new BooleanFieldEditor("WebReportLaunch", "Launch &report upon completion", webReportComposite));
		DirectoryFieldEditor webReportDirectoryFieldEditor = new DirectoryFieldEditor("WebReportDirectory", "Default report &location:", webReportComposite);
		addField(webReportDirectoryFieldEditor);			
		
		// Filling horizontally and grabbing extra space lets the group stretch across the page
		// width.
		parent.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));
	}
	

	@Override
	public void init(IWorkbench workbench) {
	}
}
