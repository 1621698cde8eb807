package com.lanronia.edo.ui.wizard;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog for an External Data Objects import, with a status tree, a final message and a
 * saved log.
 */
public class EDOImportStatusDialog extends ProgressMonitorWithTreeDialog {
	
	private final static String PRINT_JOB = "External Data Objects Import Details";
	private String modelName;
	
	/**
	 * Constructs a new instance of {@code EDOImportStatusDialog} using the specified parent {@code Shell}.
	 * 
	 * @param parent	the parent shell or {@code null}
	 * @param modelName	the model name used for the saved log file name
	 */
	public EDOImportStatusDialog(Shell parent, final String modelName) {
		super(parent);
		// Adds resizing to the inherited shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.modelName = modelName;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog#printJobTitle()
	 */
	protected String printJobTitle() {
		return PRINT_JOB;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog#dialogTitle()
	 */
	protected String dialogTitle() {
		return "Importing External Data Objects";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog#userAcknowledgedStatusOK()
	 */
	protected void userAcknowledgedStatusOK() {
		// Clears the progress monitor manager's in-progress state once the user accepts the
		// result.
		InfrastructurePlugin.getProgressMonitorManager().setInProgress(false);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog#calculateFinalMessage()
	 */
	protected String calculateFinalMessage() {
		final String text = "import";

		// Later checks override earlier ones, so errors take priority over warnings and warnings
		// over success. Each "%s" becomes "import".
		String msg = StringUtilities.replaceAllSubstrings(SUCCESS_MSG, "%s", text);
		if (areWarningsPresent())
			msg = StringUtilities.replaceAllSubstrings(WARNING_MSG, "%s", text);
		if (areErrorsPresent())
			msg = StringUtilities.replaceAllSubstrings(ERROR_MSG, "%s", text);
		
		return msg;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog#saveFileName()
	 */
	protected String saveFileName() {
		// For model "Sales" the name is "Sales Import Log" before being made a valid file name; a
		// null model name gives "null Import Log".
		return StringUtilities.getValidFileName(modelName + " Import Log");
	}
}
