package com.lanronia.ui.studio.rcp.preferences;

import com.lanronia.ui.studio.rcp.RcpPlugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage </samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way, preferences
 * can be accessed directly via the preference store.
 */

public class MessagesPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public MessagesPreferencePage() {
		// GRID style lays out each field editor in columns, so the label, text and button of one
		// editor line up.
		super(GRID);
		setPreferenceStore(RcpPlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for the display of messages in the application.");
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */

	public void createFieldEditors() {

		Composite composite = new Composite(getFieldEditorParent(), SWT.SINGLE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginBottom = 15;
		// A negative left margin moves the content 5 pixels left of the parent's client edge.
		layout.marginLeft = -5;
		composite.setLayout(layout);

		Composite c = new Composite(composite, SWT.SINGLE);
		// Two columns are needed so the log file editor's label, text and button fit on one row.
		layout = new GridLayout(2, false);
		layout.marginBottom = 15;
		layout.marginLeft = -5;
		c.setLayout(layout);

        // The button on this editor opens the log file instead of choosing a new value. The text
        // is disabled, so the path shown is always the value in the store.
        LogFileDirectoryFieldEditor logfileDir = new LogFileDirectoryFieldEditor(PreferenceConstants.LOG_FILE_LOCATION,
                "Log file location:", c);
		logfileDir.setChangeButtonText("&View...");
		// The button state is decided once, when the page is built, from the stored path.
		setViewButtonEnabled(logfileDir, c);
		logfileDir.getTextControl(c).setEnabled(false);
		addField(logfileDir);

		Group group = new Group(composite, SWT.SINGLE);
		group.setText("Error logging options");
		Composite groupComposite = new Composite(group, SWT.SINGLE);
		GridLayout layout_group = new GridLayout(1, false);
		layout_group.marginLeft = -5;
		layout_group.marginWidth = 11;
		layout_group.verticalSpacing = 15;
		Label label = new Label(groupComposite, SWT.SINGLE);
		label
				.setText("Include the following types of messages in the Error Logging View:");
		addField(new BooleanFieldEditor(PreferenceConstants.P_BOOL_ENABLE_DEBUG_MSGS,
				"De&bug", groupComposite));
		addField(new BooleanFieldEditor(PreferenceConstants.P_BOOL_ENABLE_ERROR_MSGS,
				"&Error", groupComposite));
		addField(new BooleanFieldEditor(PreferenceConstants.P_BOOL_ENABLE_FATAL_MSGS,
				"&Fatal", groupComposite));
		addField(new BooleanFieldEditor(PreferenceConstants.P_BOOL_ENABLE_INFO_MSGS,
				"&Information", groupComposite));
		addField(new BooleanFieldEditor(PreferenceConstants.P_BOOL_ENABLE_TRACE_MSGS,
				"&Trace", groupComposite));
		addField(new BooleanFieldEditor(PreferenceConstants.P_BOOL_ENABLE_WARNING_MSGS,
				"&Warning", groupComposite));
		// The layout is applied to the group only after all of its children have been created.
		group.setLayout(layout_group);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Enables the View button only when the stored log path names a file that exists. In every
	 * other case it stays disabled.
	 */
	private void setViewButtonEnabled(LogFileDirectoryFieldEditor editor,
			Composite parent) {
		// disable the View button if filename doesn't exist

		editor.setEnabled(false, parent);
        String filename = getPreferenceStore().getString(PreferenceConstants.LOG_FILE_LOCATION);
		if (filename != null) {
			File f = new File(filename);
			if (f.exists())
				editor.setEnabled(true, parent);
		}
	}

	/*
	 * Field editor whose button opens the log file with the program
	 * associated to it by the system.
	 */

	private class LogFileDirectoryFieldEditor extends StringButtonFieldEditor {

		public LogFileDirectoryFieldEditor(String name, String labelText,
				Composite parent) {
			super(name, labelText, parent);
		}

		/**
		 * Returning null leaves the field's value unchanged, since StringButtonFieldEditor only
		 * replaces the text for a non-null result.
		 */
		protected String changePressed() {
			try {
				// Runs the path through the Windows command shell so the file opens in its
				// associated program. The quotes keep a path with spaces as one argument.
				Runtime.getRuntime().exec(
						"cmd.exe /C \"" + getStringValue() + "\"");
			} catch (IOException io) {
				// Display a message and continue
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						"Error opening log file", io.getMessage());
			}
			return null;
		}

	}
}
