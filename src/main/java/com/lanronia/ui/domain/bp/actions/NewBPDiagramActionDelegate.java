package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.CreateAndOpenBPDiagramCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.dialogs.NewBPDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.gef.ui.actions.NewDiagramActionDelegate;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The implementation of the new BP diagram action delegate. Delegates to the
 * new diagram dialog and the creation of the new diagram command.
 * 
 * 
 */
public class NewBPDiagramActionDelegate extends NewDiagramActionDelegate
{
	/** The dialog */
	private NewDiagramDialog dialog;

	/**
	 * Returns the dialog
	 * 
	 * @return the dialog
	 */
	protected NewDiagramDialog getDialog()
	{
		// Built lazily on first request and reused afterwards, parented to the shell of the window
		// active at that moment.
		if (dialog == null)
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
			dialog = new NewBPDiagramDialog(shell);
		}
		return dialog;
	}

    /**
     * Sets a new dialog instance  
     */
	public void setDialog(NewDiagramDialog dialog) {
		// Replaces the cached dialog, so getDialog returns this one. Passing null makes the next
		// getDialog build a new BP dialog.
		this.dialog=dialog;
	}
	
	/**
	 * Returns true if we have a current workspace and we have an open BP model
	 * 
	 * @return true if we have a current workspace and we have an open BP model
	 */
	protected boolean isActionEnabled()
	{

		// Without a workspace no models can be open, so the model check is skipped.
		if (!ProductHelper.hasCurrentWorkspace())
			return false;

		return UiProductHelper.anyOpenModels (Nature.BP);
	}

	/**
	 * Creates and returns the BP diagram info
	 * 
	 * @return the BP diagram info
	 */
	protected BasicDiagramInfo getDetails()
	{
		// fillInDetails only adds pool and lane names when the info is this type, so the two
		// methods must stay in step.
		return new CreateBPDiagramAndNamespaceInfo();
	}

	/**
	 * Fills in the information from the dialog into the BP diagram info
	 * 
	 * @param newDialog
	 *            the dialog
	 * @param details
	 *            the info to fill in with
	 */
	@Override
	protected void fillInDetails(NewDiagramDialog newDialog,
			BasicDiagramInfo details)
	{
		// The base class fills the common fields first. Pool and lane names are added only when
		// both the dialog and the info are the BP types.
		super.fillInDetails(newDialog, details);

		if (newDialog instanceof NewBPDiagramDialog)
		{
			NewBPDiagramDialog bpdialog = (NewBPDiagramDialog) newDialog;
			if (details instanceof CreateBPDiagramAndNamespaceInfo)
			{
				CreateBPDiagramAndNamespaceInfo bpinfo = (CreateBPDiagramAndNamespaceInfo) details;
				bpinfo.setPoolName(bpdialog.getPoolName());
				bpinfo.setLaneName(bpdialog.getLaneName());
			}
		}
	}

	/**
	 * Returns the command used to create the BP diagram
	 * 
	 * @param details
	 *            the BP diagram creation info
	 * @param extension
	 *            the diagram extension
	 * @return the command used to create the BP diagram 
	 */
	protected CreateAndOpenDiagramCommand getCreateAndOpenDiagramCommand(
			BasicDiagramInfo details, String extension)
	{
		// The BP command receives the filled-in info and the extension unchanged.
		return new CreateAndOpenBPDiagramCommand(details, extension);
	}

}
