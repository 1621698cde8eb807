/*
 * Imports or updates conceptual objects from an external data-modelling file into a project or the
 * workspace. selectionChanged remembers the selected project when it allows new models, and update
 * enables the action whenever a writable workspace exists; workspace events reach update through
 * the WorkspaceEventsUpdater. run opens CMImportWizard with that namespace, loads the import data
 * under a status dialog fed by the shared progress monitor manager, and hands the selected root
 * object to CMImportManager to load or update the objects.
 */
package com.lanronia.cmimportexport.actions;

import com.lanronia.cmimportexport.cmimport.core.CMImportManager;
import com.lanronia.cmimportexport.wizard.cmimport.CMImportStatusDialog;
import com.lanronia.cmimportexport.wizard.cmimport.CMImportWizard;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.ProjectProxy;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ImportCMObjectsActionDelegate
		implements IWorkbenchWindowActionDelegate, IModelEventsActionUpdate {

	/**
	 * Project remembered by selectionChanged as the import namespace; run replaces null, or a
	 * project of an unsupported nature, with the workspace.
	 */
	private Object selectedObject;

	/** Update with workspace events */
	private IAction mAction;
	/**
	 * Created in the constructor with this delegate so that workspace events call update; released
	 * in dispose.
	 */
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	/**
	 * Action ids that open the wizard in update mode; any other id opens it for a new import.
	 */
	private static final String updateMenuId = "UpdateCDMImportAction";
	private static final String updateMenuPopupId = "UpdateCDMImportActionPopup";
	
	/**
	 * Cached by getProgressMonitorManager on first use.
	 */
	private ProgressMonitorManager progress=null;
	/**
	 * Set by setupStatusDialog and closed by updateStatusToDone after the import.
	 */
	private com.lanronia.cmimportexport.wizard.cmimport.CMImportStatusDialog statusDlg = null;

	public ImportCMObjectsActionDelegate() {
		this.workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}

	public void dispose() {
		this.workspaceEventsUpdater.dispose();
	}

	public void init(IWorkbenchWindow window) {
	}
	
	/**
	 * Scans the model view's tree selection and returns the project of the first project tree
	 * element whose nature is EDO. It returns null if there is none or if the selection is not a
	 * tree selection.
	 */
	private IProject getSelectedProject()
	{
		//To return the project, we need to make sure the currently-selected project is an EDO project
		 final ISelection selection =  UiProductHelper.getModelView().getViewer().getSelection();
		 if (selection instanceof TreeSelection)
		 {
			 TreeSelection sel = (TreeSelection)selection;
			 List list = sel.toList();
				Iterator iter = list.iterator();
				while (iter.hasNext())
				{
					Object obj = iter.next();
					if (obj instanceof ProjectProxyTreeElement)
					{
						ProjectProxyTreeElement ppt= (ProjectProxyTreeElement)obj;
						if  (ppt.getProject().getNature() == Nature.EDO)
							return ppt.getProject();
					}
				}
		 }
		 return null;
	}

	@Override
	public void run(IAction action) {
		if (UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		
		// showWizard is always true, so the wizard path always runs.
		boolean showWizard = true;
		if (showWizard) {
			// updateWizard goes to the wizard constructor; the id checks below set the same mode
			// again through setUpdateWizard.
			boolean updateWizard = action.getId().equals(updateMenuId)
					|| action.getId().equals(updateMenuPopupId);

			// The names of all workspace projects are given to the wizard as existing data source
			// names.
			List<String> nameList = new ArrayList<String>();
			for (IProject project : ProductHelper.getWorkspace()
					.getAllProjects()) {
				nameList.add(project.getName());
			}

			CMImportWizard importWizard = new CMImportWizard(updateWizard);
			// Null falls back to the workspace, and a ProjectProxy is kept only with CDM or
			// NATURELESS nature. The replacement is stored in the field, so it persists until the
			// next selection change.
			if (selectedObject == null) {
				selectedObject = ProductHelper.getWorkspace();
			} else if (selectedObject instanceof ProjectProxy) {
				Nature selectedNature = ((ProjectProxy) selectedObject).getNature();
				
				if(!(selectedNature==Nature.CDM || selectedNature==Nature.NATURELESS)){
					selectedObject = ProductHelper.getWorkspace();
				}				
			}
			importWizard.setNamespace(selectedObject);
			importWizard.setDataSourceNames(nameList);

			// If the user right-clicked update, select the Update option
			// right away
			if (action.getId().equals(updateMenuId))
				importWizard.setUpdateWizard(true);
			else if (action.getId().equals(updateMenuPopupId))
				importWizard.setUpdateWizard(true);

			WizardDialogWithHelpLink dlg = new WizardDialogWithHelpLink(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), importWizard);
			if (dlg.open() == Window.OK) {
				try {
					// load the data required to do the import into the dialog object
					// resides in the data import wizard itself
					getProgressMonitorManager().setInProgress(true);
					setupStatusDialog(importWizard.getDataSourceName());
					getProgressMonitorManager().updateMainMessage();
					getProgressMonitorManager().addSubData(
					"Loading ER/Studio Data Architect Data");
					importWizard.processImportData();
					getProgressMonitorManager().addSubData(
					"Done Loading ER/Studio Data Architect Data");
					getProgressMonitorManager().popLast();
					getProgressMonitorManager().popLast();

					//process the import 
					IProject parentObj = (importWizard
							.getNamespace() instanceof IProject) ? (IProject) importWizard
							.getNamespace()
							: null;

					// The wizard's selected root is cast to CSObject, so it must be one for the
					// import to proceed.
					CSObject model = (CSObject) importWizard
							.getSelectedObjectRoot();

					// parentObj is null when the namespace is not a project
					CMImportManager importManager = new CMImportManager();
					importManager.getDomainImportManager().setImportedDomainOption(importWizard.getImportedDomainOption());
					// Update mode passes the wizard's delete option, while a new import passes the
					// data source name instead.
					if (importWizard.isUpdateWizard()) {
						importManager.updateImportedObjects(parentObj, model,
								importWizard.getDeleteOption());
					} else {
						importManager.loadImportedObjects(parentObj, model,
								importWizard.getDataSourceName());
					}
				} finally {
					// Runs even when the import throws: it posts the completion message, closes
					// the status dialog and flushes the command stack, discarding the commands
					// recorded so far.
					getProgressMonitorManager().addMainData(
							new ProgressDialogData("Done Importing "
									+ "Conceptual Objects",
									0));
					updateStatusToDone();
					//flush command stack
					ETCommandManager.getInstance().flushCommandStack();
					System.gc();
				}
			}
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The action is kept for update and disabled first. A read-only workspace returns here,
		// before the try, so update is not called and the action stays disabled.
		this.mAction = action;
		action.setEnabled(false);
		selectedObject = null;

		//can't do import if workspace is read only, so return
		if (ProductHelper.isWorkspaceReadOnly(this))
			return;

		try {
			if (!(selection instanceof IStructuredSelection))
				return;
			
			IStructuredSelection ss = (IStructuredSelection) selection;
			// Early returns inside the try still reach update in the finally, which enables the
			// action whenever a workspace exists; the selection therefore decides only the
			// namespace, not enablement.
			if (ss.size() != 1)
				return;
			
			Object firstmember = ss.getFirstElement();
			if (firstmember instanceof IAdaptable) {
				ProjectInsertRules obj = new ProjectInsertRules(
						(IAdaptable) firstmember);

				// only remember the project if it supports adding new model elements
				if (!obj.isNewModelAllowed())
					return;

				selectedObject = obj.getProject();
			}
		} finally {
			update();
		}
	}

	/**
	 * Leaves enablement unchanged for a read-only workspace; otherwise enablement follows only
	 * whether a current workspace exists.
	 */
	@Override
	public void update() {
		//	If workspace is read only don't allow user to update import menu item		
		if (ProductHelper.isWorkspaceReadOnly(this))
			return;

		if (this.mAction != null)
			mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
	}
	
	private ProgressMonitorManager getProgressMonitorManager() {
		if (progress==null)
			progress=InfrastructurePlugin.getProgressMonitorManager();
		return progress;
	}
	
	 /**
	  * Creates the status dialog with no parent and runs it forked and not cancelable. The
	  * runnable registers the dialog with the progress monitor manager and posts the opening main
	  * message. Exceptions from run are ignored, and the dialog is both stored in statusDlg and
	  * returned.
	  */
	 private com.lanronia.cmimportexport.wizard.cmimport.CMImportStatusDialog setupStatusDialog(String name) {
			statusDlg = new com.lanronia.cmimportexport.wizard.cmimport.CMImportStatusDialog(null,name);
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException,
						InterruptedException {
					getProgressMonitorManager().setProgress(statusDlg);
					getProgressMonitorManager().addMainData(
							new ProgressDialogData(
									"Importing Conceptual Objects",
									0));
				}
			};
			try {
				statusDlg.run(true, false, op);
			} catch (InvocationTargetException e) {
				// ignored
			} catch (InterruptedException e) {
				// ignored
			}
			
			return statusDlg;
		}
	 
	/**
	 * Does nothing when no status dialog has been set up.
	 */
	private void updateStatusToDone() {
		if (statusDlg != null)
			statusDlg.done();
	}

}
