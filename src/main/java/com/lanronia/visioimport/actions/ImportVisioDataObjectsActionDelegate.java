/*
 * Runs a Visio import from a workbench action. It checks for Visio, shows a wizard, exports the
 * Visio data into a tree of objects and maps that tree through a generated rules XML file into a
 * memento. The memento is then loaded into an existing or newly created project, and afterwards
 * any BPLane elements in the element cache are upgraded through a command. selectionChanged picks
 * the project passed to the wizard as its namespace, and update recalculates the action's
 * enablement. Progress goes to the plugin's ProgressMonitorManager and to a status dialog kept in
 * a field between setup and completion.
 */
package com.lanronia.visioimport.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.CSMappingLog;
import com.lanronia.importexportmapping.CSMappingLogManager;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.IMappingRules;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.importexport.ImportIndicator;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.domain.bp.commands.UpgradeBPProcessCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.core.VisioImportManager;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.wizard.Messages;
import com.lanronia.visioimport.wizard.VisioImportStatusDialog;
import com.lanronia.visioimport.wizard.VisioImportWizard;
import com.lanronia.visioimport.wizard.VisioImportWizardDialog;

import java.io.File;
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
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action delegate will be instantiated when invoking the extension point
 * corresponding to this plugin's action.
 */
public class ImportVisioDataObjectsActionDelegate implements 
	IWorkbenchWindowActionDelegate, 
	IModelEventsActionUpdate {

	/**
	 * Project chosen in selectionChanged, or null when the selection is not a single adaptable
	 * element whose insert rules allow a new model; the wizard receives it as its namespace either
	 * way.
	 */
	private Object selectedObject;

	/**
	 * The constructor.
	 */
	public ImportVisioDataObjectsActionDelegate() {
		// The updater is built with a reference to this delegate as an IModelEventsActionUpdate;
		// dispose releases it.
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}
	
	/**
	 * The dispose method
	 */
	public void dispose() {
		workspaceEventsUpdater.dispose();
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
	}


	/**
	 * Performs the Visio import; called by the run method.
	 */
	public void runHelper(IAction action){
		
		// Declared outside the try, but only read within it; it stays null if export returns
		// nothing.
		ICSObject rootCSObj = null;
		VisioImport visioImport = new VisioImport();
		
		try
		{
			// Cleared in the outer finally, so the flag is reset on every exit, including the
			// early return and exceptions.
			ImportIndicator.VISIO_IMPORT_IN_PROGRESS = true;
			VisioImport.init();
			// close is called again in the outer finally, together with uninit, so both run on
			// every exit path.
			visioImport.close();
			// When this check fails, the user sees the message and the method returns before the
			// wizard and before the lane upgrade below.
			if (!visioImport.isVisio2003Installed())
			{
				String msg = Messages
						.getString( "VisioImport.error.1" ); //$NON-NLS-1$
				visioImport.displayVisioImportErrorMsg(msg);
				return;
			}
			
			VisioImportManager mgr = new VisioImportManager();

			// Constant true, so the wizard block always runs.
			boolean showWizard = true;
			if (showWizard)
			{
				VisioImportWizard importWizard = new VisioImportWizard(visioImport);
				importWizard.setNamespace(selectedObject);
				VisioImportWizardDialog dlg = new VisioImportWizardDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), importWizard, visioImport);
				// On cancel, nothing is imported, but the lane upgrade below still runs.
				if ( dlg.open() == Window.OK){
					try
					{
						getProgressMonitorManager().setInProgress( true );
						
						// Stores the dialog in statusDlg so the inner finally can mark it done
						// through updateStatusToDone.
						setupStatusDialog(importWizard.getModelName());
						getProgressMonitorManager().updateMainMessage();
						
						// Debugging switch; when enabled, nothing is imported
						boolean testCDMUpdate = false;
						if(testCDMUpdate)
						{
							return;
						}

						boolean loadObjectsAfterImport = false;
						IElementMemento memento = null;
						String modelName = importWizard.getModelName();
						Nature modelNature = importWizard.getSelectedTargetModelType();
						IProject project = null;
						String selectedPrjName = "";
						
						IProject parentProject = importWizard.getOwner();
						// Reuses the owner's child project with exactly this name if there is one;
						// otherwise a project is created. It is null when there is no workspace.
						project = getOrCreateProject(parentProject,modelName,modelNature);
						selectedPrjName = (parentProject != null) ? (parentProject.getName()) : ("");
						VisioImport.debugPrint("Create a new model, \"" + modelName + "\"");
						VisioImport.debugPrint("in project, \"" + selectedPrjName + "\"");
						
						try
						{
							getProgressMonitorManager().addSubData( "Mapping Visio Object Types to ER/Studio Business Architect Object Types", 1 );
							// A null result skips naming and flagging, but rules generation and
							// memento opening below still run with the null root.
							rootCSObj = visioImport.export(modelNature);
							if ( rootCSObj != null )
							{
								rootCSObj.setProperty( "name", modelName );
								// Set flag 1 on the root and all its children
								rootCSObj.enableFlag( 1, true );
								rootCSObj.recursiveSetFlagForChildren( null, 1 );
							}
							
							// When this path is null or empty, no memento is opened and
							// loadObjectsAfterImport stays false, so nothing is loaded.
							String rulesFilePath = VisioImportMappingRef.generateMappingRulesXMLFile(modelNature, visioImport, importWizard);
							if (!StringUtilities.isNullOrEmpty(rulesFilePath))
							{
								boolean enableLog = true;	// enable logging is quite important for error reporting
								memento = CSImportMemento.openFile(rootCSObj, rulesFilePath, enableLog);
								if(memento instanceof CSImportMemento)
								{
									CSImportMemento importMemento = (CSImportMemento)memento;
									IMappingRules mappingRules = importMemento.getMappingRules();
									CSMappingLogManager logMgr = null;
									if (mappingRules != null)
									{
										logMgr = mappingRules.getLogManager();
									}
									if (logMgr != null)
									{
										// Each warning is pushed as level-2 sub-data and popped at
										// once, so the sub-data stack does not grow with the
										// number of warnings.
										ArrayList<CSMappingLog> errorList = logMgr.getLogs(CSMappingLogManager.CSMappingLogType.WARNING);
										Iterator<CSMappingLog> it = errorList.iterator();
										while(it.hasNext())
										{
											CSMappingLog aLog = it.next();
											String errMsg = aLog.getMessage();
											getProgressMonitorManager().addSubData( errMsg, 2 );
											getProgressMonitorManager().popLast();
										}
									}
								}
								// The generated rules file is deleted once the memento has been
								// opened from it; the return value of delete is ignored.
								File rulesFile = new File (rulesFilePath);
								rulesFile.delete();
								loadObjectsAfterImport = true;
							}
						}
						finally 
						{
							// Runs even if export or mapping throws, so the monitor is always
							// unwound to its main entry before leaving this block.
							getProgressMonitorManager().addSubData( "Done Mapping Visio Object Types to EA/Studio Object Types", 1 );
							
							// Unwind progress monitor
							getProgressMonitorManager().popToMain();
						}

						if ( loadObjectsAfterImport )
						{
							// Runs only after a rules file was produced; project may be null here
							// if no workspace existed.
							mgr.loadImportedObjects(project, memento, modelNature);
						}
					}
					finally
					{
						// Runs on normal completion and on exceptions alike, so the status dialog
						// is always finished once the wizard returned OK.
						getProgressMonitorManager().addMainData( new ProgressDialogData("Done Importing Visio Objects" , 1) );
						updateStatusToDone();
					}
				}

			}
			
			// The visio import might have created some business process objects
			// Look for them and upgrade as appropriate.
			List<IVersionableElement> lanes = ProductElementCache.INSTANCE.getElementsByClass(BPLane.class);
			// The cache query is not limited to this import, so the upgrade runs whenever any
			// BPLane exists, even after the wizard was cancelled.
			if(lanes.size() > 0)
			{
				List<BPLane> bpLanes = new ETArrayList(lanes, BPLane.class);
				
				UpgradeBPProcessCommand upgradeBPProcess = new UpgradeBPProcessCommand(bpLanes);
				
				ETCommandManager commandManager = ETCommandManager.getInstance();
				commandManager.execute(upgradeBPProcess);
			}
	
		}
		finally
		{
			visioImport.close();
			VisioImport.uninit();
			// Requests garbage collection after the Visio session has been closed and
			// uninitialized.
			System.gc();
			
			ImportIndicator.VISIO_IMPORT_IN_PROGRESS = false;
		}
	}

	private ProgressMonitorManager getProgressMonitorManager() {
		return InfrastructurePlugin.getProgressMonitorManager();
	}

	/**
	 * The user has clicked on our menu item to invoke a visio import.
	 * 
	 */
	public void run(IAction action)
	{
		// All work happens synchronously in runHelper.
		runHelper(action);
	}
	
	/**
	 * We saved the instance of the action the last time the selection
	 * changed. Only use this when we need to set enabled, disabled.
	 * Don't fetch and use the currently active action.
	 */
	private IAction mAction;

	/**
	 * Listen for selection changes.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Saved so that update can change enablement later without being handed the action.
		mAction = action;
		// The action is disabled and the selection cleared first. The read-only return below
		// leaves it disabled, while every return inside the try still reaches update in the
		// finally.
		action.setEnabled(false);
		selectedObject = null;
		
		if( ProductHelper.isWorkspaceReadOnly(this) ){
			return;
		}
		
		try
		{	
			selectedObject = null;
			// Only a structured selection of exactly one element can supply a project.
			if (!(selection instanceof IStructuredSelection))
			{
				return;
			}
            
			IStructuredSelection     structured = (IStructuredSelection) selection;
            
			if(structured.size() != 1)
			{
				return;
			}
            
			Object firstElement = structured.getFirstElement();
            if (firstElement instanceof IAdaptable)
            {
                // If new models are not allowed, selectedObject stays null, yet update may still
                // enable the action.
                ProjectInsertRules rules = new ProjectInsertRules((IAdaptable) firstElement);
                if (rules.isNewModelAllowed())
                {
                    selectedObject = rules.getProject();
                }
            }
		} finally {	
			update();
		}
	}

	private WorkspaceEventsUpdater workspaceEventsUpdater;

	public void update() {

		if( ProductHelper.isWorkspaceReadOnly(this) ){
			return;
		}
		
		if( mAction != null ){
			// Enablement depends only on whether a current workspace exists, not on the selection.
			mAction.setEnabled(  ProductHelper.hasCurrentWorkspace() );
		}
	}
	
	/**
	 * Matches by exact, case-sensitive name among the projects owned by parentProject, and opens a
	 * match before returning it. Otherwise it creates the project through the command manager. It
	 * returns null when there is no workspace.
	 */
	public IProject getOrCreateProject(IProject parentProject, String prjName, Nature prjNature)
	{
	    Workspace workspace = ProductHelper.getWorkspace();
	    if (workspace != null)
	    {    
		    // See if we have a project by the provided name
            Iterator findIt = workspace.getProjectsOwnedBy(parentProject).iterator();
            while ( findIt.hasNext() )
            {
            	IProject aProject = (IProject) findIt.next();
            	if (aProject.getName().equals(prjName))
            	{
            		aProject.open();
            		return aProject;
            	}
            }
			
            // If not, create a new project and return it.
            CreateProjectCommand lCreateProjCommand =   new CreateProjectCommand(workspace, 
                        parentProject,
                        prjName, 
                        ProjectType.Project,
                        prjNature);
            
            
            // Create the project.
            ETCommandManager commandManager = ETCommandManager.getInstance();
            // The new project is only available from the command after it has executed.
            commandManager.execute(lCreateProjCommand);

		
			return lCreateProjCommand.getProject();

	    }
	    return null;
	}
	
	private VisioImportStatusDialog statusDlg = null;
	private VisioImportStatusDialog setupStatusDialog(String name)
	{	
		// The status dialog has no parent shell.
		statusDlg = new VisioImportStatusDialog(null, name);
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		         getProgressMonitorManager().setProgress( statusDlg );
		         getProgressMonitorManager().addMainData( new ProgressDialogData( "Importing Visio Objects", 0 ) );
			}
		
		};
		try {
			// Forks the runnable and makes it non-cancelable. Both checked exceptions are
			// swallowed, so the dialog is still returned and stored even if registering it with
			// the monitor failed.
			statusDlg.run(true, false, op);
		} catch (InvocationTargetException e) {}
		catch (InterruptedException e) {}
		return statusDlg;
	}

	private void updateStatusToDone()
	{
		// The field persists across runs and is null only until setupStatusDialog first runs,
		// which guards the done call if an earlier step throws.
		if (statusDlg != null)
		{
			statusDlg.done();
		}
	}
}
