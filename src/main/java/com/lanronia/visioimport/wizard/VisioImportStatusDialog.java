/*
 * Progress dialog shown while a Visio import runs. It is resizable and supplies the base dialog's
 * title, print job name, initial size and log file name. It also builds a final message in which
 * errors take precedence over warnings, and warnings over success.
 */
package com.lanronia.visioimport.wizard;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class VisioImportStatusDialog extends ProgressMonitorWithTreeDialog {

	private static final String PRINT_JOB = "Visio Import Details";

	private String modelName;

	public VisioImportStatusDialog(Shell parent, String name) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		modelName = name;
	}
	


	protected String printJobTitle() {
		return PRINT_JOB;
	}

	protected String dialogTitle() {
		return "Importing Visio Objects";
	}

	/**
	 * When the user acknowledges the result, the global in-progress flag is cleared.
	 */
	protected void userAcknowledgedStatusOK() {
		InfrastructurePlugin.getProgressMonitorManager().setInProgress(false);
	}
	

	protected String saveFileName() {
		// For example, a model named "Sales" gives "Sales Import Log", made file-name-valid.
		// String.valueOf turns a null name into "null".
		return (StringUtilities.getValidFileName(
						new StringBuilder(String.valueOf(modelName)).append(" Import Log").toString()));
	}

	@Override
	protected String calculateFinalMessage() {
		String msg = StringUtilities.replaceAllSubstrings(SUCCESS_MSG, "%s", "import");
		
		// Each later check overwrites msg, so an error message wins over a warning, and a warning
		// over success.
		if(areWarningsPresent()) {
			msg = StringUtilities.replaceAllSubstrings(WARNING_MSG, "%s", "import");
		}
		
		if(areErrorsPresent()) {
			msg = StringUtilities.replaceAllSubstrings(ERROR_MSG, "%s", "import");
		}
		
		return msg;
	}
	
	
	@Override
	protected Point getInitialSize() {
		return new Point(485, 200);
	}
	
	

}
