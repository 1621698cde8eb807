/*
 * Runs the import of external data objects from a workbench menu or popup action. On run it checks
 * the product level, fills an import wizard with the manager's data source names and, when the
 * wizard closes with OK, drives the import while reporting through the shared progress monitor
 * manager and a status dialog. The action id decides whether the wizard works in update mode and,
 * for the popup id, which EDO project is preselected. Enablement follows workspace state through
 * selectionChanged and update, which the WorkspaceEventsUpdater built with this delegate can also
 * call; dispose releases that updater.
 */
package com.lanronia.edo.ui.actions;

import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.edo.ui.core.IExternalDataObjectManager;
import com.lanronia.edo.ui.wizard.EDOImportStatusDialog;
import com.lanronia.edo.ui.wizard.ExternalDataImportWizard;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.wizard.WizardDialogWithHelpLink;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate for importing external data objects.
 */
public class ImportExternalDataObjectsActionDelegate implements IWorkbenchWindowActionDelegate, IModelEventsActionUpdate
{
    /**
     * Last action passed to selectionChanged; update needs it to change enablement, so update has
     * no effect until a selection change has happened.
     */
    private IAction mAction;
    /**
     * Built with this delegate so workspace events can call back into update; released in dispose.
     */
    private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
    /**
     * Action ids compared in run: either one turns on update mode, and only the popup id also
     * preselects the project from the model view.
     */
    private static final String updateMenuId = "UpdateExternalDataObjectsAction";
    private static final String updateMenuPopupId = "UpdateExternalDataObjectsActionPopup";
    /**
     * Fetched lazily by getProgressMonitorManager and reused for every later progress message.
     */
    private ProgressMonitorManager progress = null;
    /**
     * Set by setupStatusDialog; stays null until an import has started, which updateStatusToDone
     * checks.
     */
    private EDOImportStatusDialog statusDlg = null;
    
    /**
     * Constructor
     */
    public ImportExternalDataObjectsActionDelegate()
    {
        super();
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose()
    {
        workspaceEventsUpdater.dispose();
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
    {

    }
    
    /**
     * Walks the model view's tree selection in order and returns the project of the first project
     * proxy with EDO nature. Example: a selection of a non-EDO project, then EDO project A, then
     * EDO project B returns A. Returns null when the selection is not a tree selection or holds no
     * EDO project.
     */
    private IProject getSelectedProject()
    {
        ISelection sel = UiProductHelper.getModelView().getViewer().getSelection();
        if (sel instanceof TreeSelection)
        {
            TreeSelection selection = (TreeSelection)sel;
            List list = selection.toList();
            for(Object obj : list)
            {
                if (obj instanceof ProjectProxyTreeElement)
                {
                    ProjectProxyTreeElement edoProject = (ProjectProxyTreeElement)obj;
                    if(edoProject.getProject().getNature() == Nature.EDO)
                    {
                        return edoProject.getProject();
                    }
                }
            }
        }
        return null;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // At community level only the upsale dialog is shown and no wizard opens.
        if (UIProductLevelValidator.isCommunity())
        {
            UIProductLevelValidator.displayUpsaleDialog();
        }
        else
        {
			IExternalDataObjectManager mgr = new ExternalDataObjectManager();
            boolean showWizard = true;
            if (showWizard)
            {
                // Update mode when the id matches either update id; any other id opens the wizard
                // in plain import mode.
                boolean updateWizard = action.getId().equals(updateMenuId) || action.getId().equals(updateMenuPopupId) ? true : false;
                ExternalDataImportWizard importWizard = new ExternalDataImportWizard(updateWizard);
                importWizard.setDataSourceNames(mgr.getDataSourceNames());
                if (action.getId().equals(updateMenuId))
                {
                    importWizard.setUpdateWizard(true);
                }
                else if (action.getId().equals(updateMenuPopupId))
                {
                    importWizard.setUpdateWizard(true);
                    // getSelectedProject can return null, and that value is handed to
                    // getPaddedProjectName as it is.
                    IProject project = getSelectedProject();
                    String name = mgr.getPaddedProjectName(project);
                    importWizard.setSelectedProject(name);
                }
                WizardDialogWithHelpLink dlg = new WizardDialogWithHelpLink(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), importWizard);
                // Only an OK close starts the import; a cancelled wizard leaves progress, status
                // dialog and command stack untouched.
                if (dlg.open() == Window.OK)
                {
                	try
                	{
	                    // Progress is marked as running before the status dialog is set up, and
	                    // setupStatusDialog must run before updateMainMessage because its runnable
	                    // makes the dialog the progress target and adds the main message.
	                    getProgressMonitorManager().setInProgress(true);
	                    setupStatusDialog(importWizard.getDataSourceName());
	                    getProgressMonitorManager().updateMainMessage();
	                    getProgressMonitorManager().addSubData("Loading ER/Studio Data Architect Data");
	                    boolean loaded = importWizard.processImportData();
	                    getProgressMonitorManager().addSubData("Done Loading ER/Studio Data Architect Data");
	                    // The two popLast calls pair with the two addSubData messages above.
	                    getProgressMonitorManager().popLast();
	                    getProgressMonitorManager().popLast();
	                    // Imported objects reach the model only when processImportData reports
	                    // success.
	                    if (loaded)
	                    	mgr.loadImportedObjects(importWizard.getDataSourceName(), importWizard.getImportMemento(), importWizard.getDeleteOption());
                	}
                	finally
                	{
                		// Runs even when the import throws: the done message is posted, the status
                		// dialog is finished and the command stack is flushed in every case.
                		mgr = null;
                		getProgressMonitorManager().addMainData(new ProgressDialogData("Done Importing External Data Objects", 0));
                		updateStatusToDone();
                		System.gc(); //Cleanup
                		ETCommandManager.getInstance().flushCommandStack();
                	}

                }

            }
            else
            {
                boolean create = true;
                if (create)
                {
                    mgr.createTestSystem();
                }
                else
                {
                    mgr.deleteTestSystem();
                }
            }
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        // The action is stored before the read-only check so later update calls can reach it, and
        // disabled first so a read-only workspace leaves it disabled.
        mAction = action;
        action.setEnabled(false);

        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            return;
        }

        update();
    }

    /**
     * @see com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate#update
     */
    public void update()
    {
        // A read-only workspace leaves the current enablement unchanged.
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            return;
        }

        if (mAction != null)
        {
            // Unlike the popup-driven delegates, no selection is required: a current workspace
            // alone enables the action.
            mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
        }
    }
    
    /**
     * @return the progress manager
     */
    private ProgressMonitorManager getProgressMonitorManager()
    {
        // Looked up from InfrastructurePlugin on first use, then cached in the field.
        if (progress == null)
        {
            progress = InfrastructurePlugin.getProgressMonitorManager();
        }

        return progress;
    }
    
    /**
     * Setup the Status Dialog.
     */
    private EDOImportStatusDialog setupStatusDialog(String name)
    {
        // A new dialog with no parent shell and the data source name is created on every import;
        // the field keeps it for updateStatusToDone.
        statusDlg = new EDOImportStatusDialog(null, name);
        final IRunnableWithProgress op = new IRunnableWithProgress()
        {

            public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException
            {
                // Makes the status dialog the target of the progress manager and posts the main
                // importing message, which the caller then updates.
                getProgressMonitorManager().setProgress(statusDlg);
                getProgressMonitorManager().addMainData(new ProgressDialogData("Importing External Data Objects", 0));
            }
        };

        try
        {
            statusDlg.run(true, false, op);
        }
        catch (InvocationTargetException e)
        {
        }
        catch (InterruptedException e)
        {
        }

        return statusDlg;
    }
    
    private void updateStatusToDone()
    {
        // Guards against an import that never reached setupStatusDialog.
        if (statusDlg != null)
        {
            statusDlg.done();
        }
    }
}
