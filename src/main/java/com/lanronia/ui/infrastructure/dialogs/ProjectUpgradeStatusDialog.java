package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays the status of a project upgrade process including severity details
 * for each task executed.
 */
public class ProjectUpgradeStatusDialog extends ProgressMonitorWithTreeDialog {

	// The title used for the print job.
	private static final String PRINT_JOB = "Project Upgrade Details";

	private IProject project;

	/**
	 * Creates a new instance of <code>ProjectUpgradeStatusDialog</code>.
	 * 
	 * @param parent
	 * @param project
	 */
	public ProjectUpgradeStatusDialog(Shell parent, IProject project) {
		super(parent);

		// Resizable so the user can enlarge the status tree.
		setShellStyle(getShellStyle() | SWT.RESIZE);

		this.project = project;
	}

	/**
	 * Displayed as the print job title associated with this dialog.
	 */
	@Override
	protected String printJobTitle() {
		return PRINT_JOB;
	}

	/**
	 * Creates a <code>String</code> to be displayed as the title.
	 * 
	 * @return the title displayed by this dialog
	 */
	@Override
	protected String dialogTitle() {
		ProjectRules rules = new ProjectRules(this.project);

		String projectLabel = rules.calculateProjectTypeName();

		projectLabel += " '" + this.project.getName() + "'"; //$NON-NLS-1$ //$NON-NLS-2$

		// The title reads "Upgrading", then the project type name, then the quoted project name.
		return "Upgrading " + projectLabel;
	}

	/**
	 * Invoked to reset the in-progress flag.
	 */
	@Override
	protected void userAcknowledgedStatusOK() {

		// Clears the in-progress flag only once the user acknowledges the final status.
		InfrastructurePlugin.getProgressMonitorManager().setInProgress(false);

	}

	/**
	 * Evaluates the dialog to calculate a message to be displayed when the
	 * upgrade process terminates.
	 * 
	 * @return a <code>String</code> representing the result to be rendered in
	 *         the dialog
	 */
	@Override
	protected String calculateFinalMessage() {
		// Precedence is errors over warnings over success. Each template has "%s" replaced with
		// "upgrade".
		String msg = StringUtilities.replaceAllSubstrings(SUCCESS_MSG,
				"%s", "upgrade");

		if (areWarningsPresent()) {
			msg = StringUtilities.replaceAllSubstrings(WARNING_MSG, "%s",
					"upgrade");
		}

		if (areErrorsPresent()) {
			msg = StringUtilities.replaceAllSubstrings(ERROR_MSG, "%s",
					"upgrade");
		}

		return msg;
	}

	@Override
	protected String saveFileName() {
		// The project name plus " Upgrade Log" is passed through getValidFileName so it can be
		// used as a file name.
		return StringUtilities.getValidFileName(this.project.getName()
				+ " Upgrade Log");
	}
}
