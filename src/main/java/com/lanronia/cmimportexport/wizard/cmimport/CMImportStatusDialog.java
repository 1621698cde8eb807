/*
 * Shows the progress and result tree of a conceptual model import in a resizable dialog. It
 * supplies the title, print job title, summary message and log file name that the base progress
 * dialog asks for, and clears the plug-in's shared in-progress flag once the user acknowledges the
 * status.
 */
package com.lanronia.cmimportexport.wizard.cmimport;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class CMImportStatusDialog extends ProgressMonitorWithTreeDialog {

    private static final String PRINT_JOB = "Conceptual Model Import Details";

    private String modelName;

	public CMImportStatusDialog(Shell parentShell, String modelName) {
		super(parentShell);

		setShellStyle(getShellStyle() | SWT.RESIZE);

		this.modelName = modelName;
	}

	@Override
	protected String printJobTitle() {
		return CMImportStatusDialog.PRINT_JOB;
	}

	@Override
	protected String dialogTitle() {
		return "Importing Conceptual Objects";
	}

	@Override
	protected void userAcknowledgedStatusOK() {
		// manually set the InProgress boolean = false
		InfrastructurePlugin.getProgressMonitorManager().setInProgress(false);

	}

	@Override
	protected String calculateFinalMessage() {
		String actionType = "import";

		String returnMsg = StringUtilities.replaceAllSubstrings(
				ProgressMonitorWithTreeDialog.SUCCESS_MSG, "%s", actionType);

		// The checks run from least to most severe and each one overwrites the message, so errors
		// win over warnings, which win over success. Each template has every %s replaced with
		// "import".
		if (this.areWarningsPresent()) {
			returnMsg = StringUtilities.replaceAllSubstrings(
					ProgressMonitorWithTreeDialog.WARNING_MSG, "%s",
					actionType);
		}

		if (this.areErrorsPresent()) {
			returnMsg = StringUtilities.replaceAllSubstrings(
					ProgressMonitorWithTreeDialog.ERROR_MSG, "%s",
					actionType);
		}

		return returnMsg;
	}

	@Override
	protected String saveFileName() {
		// A model named Sales gives "Sales Import Log" before getValidFileName adapts it for use
		// as a file name.
		return StringUtilities.getValidFileName(this.modelName + " Import Log");
	}
}
