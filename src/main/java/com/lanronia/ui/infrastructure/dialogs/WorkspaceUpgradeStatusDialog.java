/*
 * Customizes the inherited tree progress dialog for a workspace upgrade by supplying its titles,
 * log file name and closing message, and by reacting when the user acknowledges the result. On
 * acknowledgement it clears the progress-monitor busy flag and then fires an upgrade-failed or
 * upgrade-succeeded event, depending on whether errors were recorded.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.eventframework.WorkspaceUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class WorkspaceUpgradeStatusDialog extends ProgressMonitorWithTreeDialog {

	private static final String PRINT_JOB = "Workspace Upgrade Details";
	private INamed named;

	/**
	 * Creates an instance of <code>WorkspaceUpgradeStatusDialog</code>.
	 * 
	 * @param shell parent window.
	 * @param named the named object.
	 */
	public WorkspaceUpgradeStatusDialog(Shell shell, INamed named) {
		super(shell);
		// OR-ing keeps the inherited style bits and adds SWT.RESIZE so the user can resize the
		// dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.named = named;
	}

	protected String printJobTitle() {
		return PRINT_JOB;
	}

	protected String dialogTitle() {
		StringBuilder builder = new StringBuilder();
		builder.append("Upgrading Workspace '");
		// Uses the object passed to the constructor, so a name of Main gives Upgrading Workspace
		// 'Main'.
		builder.append(named.getName());
		builder.append("'");
		return builder.toString();
	}

	protected void userAcknowledgedStatusOK() {
		InfrastructurePlugin.getProgressMonitorManager().setInProgress(false);
		// check if there were errors
		if (areErrorsPresent()) {
			// On failure the product's most recent workspace is set to an empty string before the
			// failure event is fired.
			ProductHelper.getProduct().setMostRecentWorkspace("");
			WorkspaceUpgradeEventDispatcher.INSTANCE.fireUserAcknowledgedUpgradeFailed();
		} else {
			WorkspaceUpgradeEventDispatcher.INSTANCE.fireUserAcknowledgedUpgradeSuccess();
		}
	}

	protected String calculateFinalMessage() {
		String modifier = "upgrade";
		// The checks run from least to most severe, and each later match overwrites msg, so errors
		// win over warnings and warnings win over success; with both present, ERROR_MSG is
		// returned with every "%s" replaced by "upgrade".
		String msg = StringUtilities.replaceAllSubstrings(SUCCESS_MSG, "%s", modifier);
		// check for any warnings
		if (areWarningsPresent()) {
			msg = StringUtilities.replaceAllSubstrings(WARNING_MSG, "%s", modifier);
		}
		// check for any errors
		if (areErrorsPresent()) {
			msg = StringUtilities.replaceAllSubstrings(ERROR_MSG, "%s", modifier);
		}
		return msg;
	}

	protected String saveFileName() {
		StringBuilder builder = new StringBuilder();
		// The name comes from the product's current workspace, not from the constructor's object,
		// and the whole string is then passed through getValidFileName.
		builder.append(ProductHelper.getWorkspace().getName());
		builder.append(" Upgrade Log");
		return StringUtilities.getValidFileName(builder.toString());
	}
}
