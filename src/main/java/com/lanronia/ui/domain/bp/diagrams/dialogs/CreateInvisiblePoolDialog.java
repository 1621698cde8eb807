/*
 * Asks for a pool name and a first lane name, both prefilled with the diagram's name, and creates
 * the pool through the command manager when OK is pressed with both fields non-empty. runSilent
 * creates the pool without opening the dialog. In that case the text fields are still null, so
 * both names fall back to the diagram's name. Callers read the result with getCreatedPool after
 * either path. The check box writes the "ShowInvisiblePoolDialog" preference at the moment it is
 * toggled, not when OK is pressed.
 */
package com.lanronia.ui.domain.bp.diagrams.dialogs;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.commands.CreateInvisiblePoolCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The CreateInvisiblePoolDialog class is the dialog that asks for the pool and
 * first lane names when a pool with an invisible boundary is created on a
 * Business Process diagram that has no pool yet. The dialog allows the user to
 * set (in a preference store) whether this dialog appears again in the future.
 */
public class CreateInvisiblePoolDialog extends TrayDialog {
	private IProxyDiagram diagram;
	private IBPPool pool;
	private Text poolText;
	private Text laneText;
	private Button showButton;
	
	private List<String> errorMsg = new ArrayList<String>();

	public CreateInvisiblePoolDialog(Shell shell, IProxyDiagram diag) {
		super(shell);
		// The style has no SWT.CLOSE flag, so the shell gets no close box.
		setShellStyle(SWT.BORDER | SWT.TITLE | SWT.RESIZE);
		setHelpAvailable(true);
		diagram = diag;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Create Pool with Invisible Boundary");
		// Vetoing the Escape traversal keeps Escape from cancelling the dialog. With OK as the
		// only button, the user leaves the dialog through okPressed.
		newShell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Two columns: labels on the left and text fields on the right. The explanation label
		// below spans both columns.
		container.setLayout(new GridLayout(2, false));
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(),
				"com.lanronia.help.HIDD_HELP_CREATE_INVISIBLE_POOL");

		Label label = new Label(container, SWT.NONE);
		StringBuilder sb = new StringBuilder();
		sb.append("All business process diagrams must contain at least one pool. A pool acts ");
		sb.append("as a container for the process flow, and\nrepresents a participant in the process. Since a pool ");
		sb.append("doesn't already exist on this diagram, a pool will be created\nwith an invisible boundary.\n\n");
		sb.append("Please specify a name for the pool and its first lane. To always use the diagram's name for ");
		sb.append("a pool with an invisible\nboundary, select the '");
		sb.append("Don't ask me again");
		sb.append("' check box.");
		label.setText(sb.toString());

		GridData d = new GridData();
		d.horizontalSpan = 2;
		label.setLayoutData(d);
		
		Label poolLabel = new Label(container, SWT.NONE);
		poolLabel.setText("&Pool name:");
		
		poolText = new Text(container, SWT.BORDER);
		GridData pData = new GridData(SWT.NONE, SWT.NONE, true, false);
		pData.widthHint = 200;
		pData.verticalIndent = 10;
		poolText.setLayoutData(pData);
		
		Label laneLabel = new Label(container, SWT.NONE);
		laneLabel.setText("&Lane name:");
		
		laneText = new Text(container, SWT.BORDER);
		GridData lData = new GridData(SWT.NONE, SWT.NONE, true, false);
		lData.widthHint = 200;
		laneText.setLayoutData(lData);

		showButton = new Button(container, SWT.CHECK);
		showButton.setText("&Don't ask me again");
		GridData bData = new GridData(SWT.NONE, SWT.NONE, false, false);
		bData.verticalIndent = 10;
		showButton.setLayoutData(bData);
		
		showButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The preference stores the opposite of the check box. Checked means false (do not
				// show again); unchecking restores true.
				if (showButton.getSelection()) {
					BPPlugin.getDefault().getPreferenceStore().setValue(
							"ShowInvisiblePoolDialog", false);
				}
				else {
					BPPlugin.getDefault().getPreferenceStore().setValue(
							"ShowInvisiblePoolDialog", true);
				}
			}
		});
		
		// Both fields start with the diagram's name, matching what runSilent would use.
		poolText.setText(getDefaultName());
		laneText.setText(getDefaultName());
		
		return container;
	}
	
	private String getDefaultName() {
		return diagram.getName();
	}
	
	/**
	 * poolText is null until createDialogArea has run, which is the runSilent case. The diagram's
	 * name is then used.
	 */
	private String getPoolName() {
		if (poolText != null) {
			return poolText.getText();
		}
		return getDefaultName();
	}

	private String getLaneName() {
		if (laneText != null) {
			return laneText.getText();
		}
		return getDefaultName();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, so there is no Cancel.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}

	protected Point getInitialSize() {
		return new Point(560, 250);
	}
	
	@Override
	protected void okPressed() {
		// On any error the dialog stays open and shows every message, one per line. For example,
		// two empty fields give "Pool name is required." followed by "Lane name is required.".
		validateData();
		if (errorMsg.isEmpty()) {
			createPool();
			super.okPressed();
		}
		else {
			MessageDialog.openError(this.getShell(), "Error", 
					StringUtilities.join(errorMsg, "\n"));
		}
	}
	
	/**
	 * Creates the pool without any UI. Both names become the diagram's name because the text
	 * fields were never built.
	 */
	public void runSilent() {
		createPool();
	}
	
	/**
	 * Runs through ETCommandManager so the creation goes through the undo/redo command manager.
	 * The created element is kept for getCreatedPool.
	 */
	private void createPool() {
		CreateElementCommand command = new CreateInvisiblePoolCommand(diagram,
				getPoolName(), getLaneName());
		ETCommandManager.getInstance().execute(command);
		pool = (IBPPool) command.getCreatedElement();
	}
	
	/**
	 * Null until createPool has run.
	 */
	public IBPPool getCreatedPool() {
		return pool;
	}
	
	/**
	 * Only zero length counts as missing, so a name of only spaces passes. The method reads the
	 * text fields directly, so it needs createDialogArea to have run.
	 */
	private void validateData() {
		errorMsg.clear();
		if (poolText.getText().length() == 0) {
			errorMsg.add("Pool name is required.");
		}
		if (laneText.getText().length() == 0) {
			errorMsg.add("Lane name is required.");
		}
	}
}
