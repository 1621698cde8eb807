/*
 * Preference page for workspace and model options, all loaded from and saved to the UI plugin's
 * store, where the initializer supplies the defaults. A workspace group holds the default
 * workspace directory, the size of the recent-workspace list and the startup prompt. A model group
 * holds the default model type, chosen from a list that depends on the product level. Each editor
 * sits in its own composite, and each composite's layout is set after its editor is created; for
 * the plain JFace editors this replaces the GridLayout they install on their parent.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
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
 * PreferencePage Class for workspace and model options.
 */
public class WorkspacePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public WorkspacePreferencePage() {
        super(GRID);
        setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
        setDescription("Preferences for workspaces and models.");
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * Create the field editors for this preference page.
     */
    @Override
    public void createFieldEditors() {

        // Root container for both sections, placed inside the page's field editor parent.
        Composite parent = new Composite(getFieldEditorParent(), SWT.FILL);
        GridLayout layout = new GridLayout(1, false);
        layout.marginLeft = -5;
        parent.setLayout(layout);
        
        // ******************************************************************
		//  Section for "Workspace options"
		// ******************************************************************
        Group workspaceGroup = new Group(parent, SWT.FILL);
		workspaceGroup.setText("Workspace options");
		GridLayout workspaceGroupLayout = new GridLayout(1, false);
		workspaceGroupLayout.marginLeft = -5;
		workspaceGroupLayout.marginWidth = 11;
		workspaceGroup.setLayout(workspaceGroupLayout);
        
		Composite directoryComposite = new Composite(workspaceGroup, SWT.FILL);
		// Three columns match the label, text box and browse button that the directory editor
		// creates.
		GridLayout directoryLayout = new GridLayout(3, false);
        directoryLayout.marginLeft = -5;
        DirectoryFieldEditor directoryFieldEditor = new DirectoryFieldEditor(
                "UserPreferredWorkspaceDirectory",
                "Default &workspace directory:",
                directoryComposite);
        addField(directoryFieldEditor);
        
        // Replace the layout data of the directory text box with a plain GridData
		Text t = directoryFieldEditor.getTextControl(directoryComposite);
		if(t != null)
		{
			GridData d = new GridData();
			t.setLayoutData(d);
		}
        // Applied only now, so it replaces the layout the directory editor set on this composite
        // when it was built.
        directoryComposite.setLayout(directoryLayout);

        Composite entriesComposite = new Composite(workspaceGroup, SWT.FILL);
        GridLayout entriesLayout = new GridLayout(3, false);
        entriesLayout.marginLeft = -5;
        entriesLayout.marginTop = -5;
        // Assigned as an IntegerFieldEditor so the range and error message below apply to it.
        IntegerFieldEditor numWorkspacesFieldEditor = new EAIntegerFieldEditor(
                "NumOfRecentWorkspaces",
                "Entries in &recently used workspace list:",
                entriesComposite);
        // Number of entries must be between 1 and 9
        numWorkspacesFieldEditor.setValidRange(1, 9);
        // This message is shown when the entry is not an integer or lies outside 1 to 9; for
        // example, 0 or 10 shows it and marks the page invalid until corrected.
        numWorkspacesFieldEditor.setErrorMessage("Value must be an integer between 1 and 9.");
        addField(numWorkspacesFieldEditor);
        t = numWorkspacesFieldEditor.getTextControl(entriesComposite);
		if(t != null)
		{
			GridData d = new GridData();
			// A 15-pixel width hint keeps the box narrow, which is enough for the single digits 1
			// to 9.
			d.widthHint = 15;
			t.setLayoutData(d);
		}
        entriesComposite.setLayout(entriesLayout);

        Composite promptComposite = new Composite(workspaceGroup, SWT.FILL);
        GridLayout promptLayout = new GridLayout(1, false);
        promptLayout.marginLeft = -5;
        promptLayout.marginTop = -5;
        // Bound to PromptForWorkspaceOnStartup, which defaults to true.
        BooleanFieldEditor booleanFieldEditor = new BooleanFieldEditor(
                "PromptForWorkspaceOnStartup",
                "&Prompt for workspace when starting application",
                promptComposite);
        addField(booleanFieldEditor);
        promptComposite.setLayout(promptLayout);
        
        // ******************************************************************
        //  Default "Models" options
        // ******************************************************************
        Composite modelComposite = new Composite(parent, SWT.FILL);
		// The model group sits inside its own two-column composite under parent rather than
		// directly in it.
		GridLayout modelLayout = new GridLayout(2, false);
		modelLayout.marginLeft = -5;
		modelLayout.marginTop = -5;
		modelComposite.setLayout(modelLayout);
		
		Group modelGroup = new Group(modelComposite, SWT.FILL);
		modelGroup.setText("Model options");
		GridLayout modelGroupLayout = new GridLayout(1, false);
		modelGroupLayout.marginLeft = -5;
		modelGroupLayout.marginWidth = 11;
		modelGroup.setLayout(modelGroupLayout);
		
        // Default Models
        Composite groupComposite = new Composite(modelGroup, SWT.FILL);
        GridLayout groupCompositeLayout = new GridLayout(3, false);
        groupCompositeLayout.marginLeft = -5;
        // The list is computed once each time the page's editors are created; see getModelTypes.
        final String[] types = getModelTypes();
		ETComboFieldEditor modelTypes = new ETComboFieldEditor(
                "DefaultModelType",
                "Default &model type:",
                groupComposite,
                types);
        addField(modelTypes);

        groupComposite.setLayout(groupCompositeLayout);
    }

	/**
	 * The community product level gets only the business process type, which is also the
	 * initializer's DefaultModelType default. Any other level gets every type returned by asArray.
	 */
	private String[] getModelTypes() {
		if (UIProductLevelValidator.isCommunity()) {
			return new String[] { NewModelDialog.ModelType.BusinessProcess.getString() };
		}
		
		return NewModelDialog.ModelType.asArray();
	}

	/* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

}
