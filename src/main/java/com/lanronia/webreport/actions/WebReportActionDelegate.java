/*
 * Adds a workbench action that opens a wizard for report settings and, once the user confirms,
 * builds a web report on a worker thread inside a cancellable progress dialog. The action is
 * enabled only while a current workspace exists. update() recomputes this when the first non-null
 * action arrives and on project and workspace events, through a listener registered in the
 * constructor and revoked in dispose(). Generation runs in a fixed order: directory, element
 * processing, support files, pages, then an optional launch.
 */
package com.lanronia.webreport.actions;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.wizard.WizardDialogWithHelpLink;
import com.lanronia.webreport.core.WebReportController;
import com.lanronia.webreport.ui.WebReportWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate to allow for web report generation.
 */
public class WebReportActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate, 
IModelEventsActionUpdate 
{
	/**
	 * Built with this delegate passed in, and disposed in dispose() together with the workspace
	 * listener.
	 */
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	/**
	 * Action last passed to selectionChanged; update() does nothing while it is still null.
	 */
	private IAction mAction;
	/**
	 * Set after the first non-null action has had its enabled state computed, so later selection
	 * changes skip update().
	 */
	private boolean initialized = false;

	/**
	 * Handle creation and removal of projects and opening and closing of workspaces.
	 */
	private WorkspaceEventsAdapter moreWorkspaceEvents = new WorkspaceEventsAdapter() {

		// Each of the four callbacks in this adapter recomputes the enabled state, because the set
		// of projects or the open workspace has changed.
		public void onProjectInserted(IProject project)
		{
			update();
		}

		public void onProjectRemoved(IProject project)
		{
			update();
		}

		public void onWorkspaceOpened(Workspace ws)
		{
			update();
		}

		public void onWorkspaceClosed(Workspace ws)
		{
			update();
		}
	};

	/**
	 * The default constructor.
	 */
	public WebReportActionDelegate()
	{
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
		// This registration lasts until dispose() revokes it, so every delegate that is created
		// must also be disposed.
		WorkspaceEventDispatcher.INSTANCE.register(moreWorkspaceEvents);
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
		// Do nothing
	}

	public void run(IAction action) {

		// At the community product level an upsale dialog is shown instead, and the wizard never
		// opens.
		if(UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}

		final WebReportWizard webReportWizard = new WebReportWizard();

		WizardDialogWithHelpLink dialog = new WizardDialogWithHelpLink(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), webReportWizard);
		// open() returns only when the wizard closes, and only an OK result starts generation.
		int dialogOpen = dialog.open();
		
		if(dialogOpen == Window.OK)
		{
			IRunnableWithProgress op = 
				new IRunnableWithProgress(){
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// The 15 units are 2+2+9+1+1, and the last unit is reported only when the
					// report is launched.
					monitor.beginTask("Generating Web Report", 15);
					// Disables the command stack and blocks event dispatch for the whole run; the
					// finally block undoes both, even after an early return or an exception.
					TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
					EventDispatcher.startBlocking();
					
					try
					{
						// The wizard's values are copied into the controller before any step,
						// because later steps read them.
						WebReportController controller = new WebReportController();
						controller.setReportDirectory(webReportWizard.getReportDirectory());
						controller.setReportContent(webReportWizard.getObjectsForReport());
						controller.setReportDetails(webReportWizard.getReportDetails());
						controller.setElementTypesForReport(webReportWizard.getElementTypesForReport());

						monitor.subTask("Creating Report Directory");
						boolean buildReportDirectory = controller.buildReportDirectory();
						// On failure the controller's error message is shown and the run stops;
						// the finally block still restores state.
						if(!buildReportDirectory)
						{
							showError(controller.getErrorMessage());
							return;
						}
						monitor.worked(2);
						
						monitor.subTask("Processing Workspace Data");
						controller.processElements();
						monitor.worked(9);

						monitor.subTask("Generating Support Files");
						boolean generateSupportFiles = controller.generateSupportFiles();
						if(!generateSupportFiles)
						{
							showError(controller.getErrorMessage());
							return;
						}
						monitor.worked(2);
						
						monitor.subTask("Generating Web Pages");
						controller.generateWebPages();
						monitor.worked(1);

						// Cancellation is checked only here, so earlier steps always finish; the
						// launch also needs the "WebReportLaunch" preference set to true.
						if(	!monitor.isCanceled() && 
								InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("WebReportLaunch"))
						{
							monitor.subTask("Launching Report");
							controller.launchReport();
							monitor.worked(1);
						}
					}
					catch(Exception e)
					{
						// Step exceptions are reported here and not rethrown, so they never reach
						// the InvocationTargetException handler below.
						e.printStackTrace();
						showError(e.toString());
					}
					finally
					{
						System.gc();
						monitor.done();
						EventDispatcher.stopBlocking();
						tempEnable.restore();
					}
				}
			};

			// run(true, true, ...) forks the operation off the UI thread and allows cancelling,
			// which is why showError must hand its dialog back to the GUI thread.
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
			
			try {
				pmd.run(true, true, op);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
		mAction = action;
		if(mAction != null && !initialized){
			update();
			initialized = true;
		}
	}

	public void dispose() 
	{
		workspaceEventsUpdater.dispose(); 
		WorkspaceEventDispatcher.INSTANCE.revoke(moreWorkspaceEvents);
	}

	public void init(IWorkbenchWindow ww) 
	{
		//nothing
	}

	@Override
	public void update() {
		// The action is disabled first, then enabled again only if a current workspace exists.
		if(mAction != null){
			mAction.setEnabled(false);
			if(ProductHelper.hasCurrentWorkspace()){	
				mAction.setEnabled(true);
			}
		}
	}

	private void showError(final String errorMessage)
	{
		// Called from the forked worker, so the error dialog is opened through
		// GuiThreadRunner.syncExec rather than directly.
		GuiThreadRunner.syncExec(new Runnable() { 
			@Override
			public void run()
			{ 
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						"Diagram Report Generation Error", errorMessage);
			} 
		});
	}

}
