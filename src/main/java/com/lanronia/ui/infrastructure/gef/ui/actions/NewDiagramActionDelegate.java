/*
 * Abstract base for actions that create a diagram and open it in the editor. It keeps an optional
 * namespace taken from the selection or set by a caller. It keeps the action's enabled state in
 * step with selection changes, project open and close events, and workspace events. run shows a
 * dialog and, on OK, runSilent fills a details object from the dialog and executes a
 * create-and-open command through the command manager. Subclasses decide enablement and must
 * supply the dialog, the details object and the command, since those hooks return null here.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class NewDiagramActionDelegate 
	implements IWorkbenchWindowActionDelegate, IObjectActionDelegate, IViewActionDelegate, IModelEventsActionUpdate
{
	/**
	 * Namespace preselected from the selection or set by a caller. When it is null, fillInDetails
	 * takes the dialog's namespace instead.
	 */
	private INamespace nameSpace;
	/**
	 * The last action passed to selectionChanged; update does nothing until it is set.
	 */
	private IAction itsAction;	
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	/**
	 * Re-runs update whenever a project opens or closes, so the enabled state follows the set of
	 * open projects.
	 */
	private ProjectEventsAdapter wsProjectEventsAdapter = new ProjectEventsAdapter()
	{
		public void onProjectOpened(IProject project)
		{
			NewDiagramActionDelegate.this.update();
		}
		public void onProjectClosed(IProject project)
		{
			NewDiagramActionDelegate.this.update();
		}
	};
	
	/**
	 * The listener is registered here and revoked in dispose, so each instance stays registered
	 * until it is disposed.
	 */
	public NewDiagramActionDelegate()
	{
		ProjectEventDispatcher.INSTANCE.register(wsProjectEventsAdapter);
		
		// The updater is given this instance and calls back through update, as
		// IModelEventsActionUpdate describes.
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}
	
	public void dispose() 
	{
		ProjectEventDispatcher.INSTANCE.revoke(wsProjectEventsAdapter);
		
		workspaceEventsUpdater.dispose();
	}

	public void init(IWorkbenchWindow window) 
	{
	
	}

	public void init(IViewPart view) 
	{
	
	}

	public void run(IAction action)
	{
		NewDiagramDialog diagramDialog = this.getDialog();

		// The namespace is pushed into the dialog only when one is known; otherwise the dialog
		// keeps its own choice.
		if (null != nameSpace) 
		{
			diagramDialog.setNamespace(nameSpace);
		}

		int dialogOpen = diagramDialog.open();

		// Cancel, or any other return code, creates nothing.
		if (dialogOpen == Window.OK) 
		{
			runSilent();
		}
	}

	/**
	 * Create the command to create the diagram and open it in the editor
	 */
	public void runSilent() 
	{
		// runSilent fetches the dialog again instead of receiving it. That lets it run without
		// showing the dialog, but after run the user's entries reach the details only if getDialog
		// returns the same instance that was opened.
		NewDiagramDialog diagramDialog = getDialog();
		BasicDiagramInfo details = getDetails();
		fillInDetails(diagramDialog, details);

		CreateAndOpenDiagramCommand command = getCreateAndOpenDiagramCommand(details, diagramDialog.getDiagramExtension());
		ETCommandManager.getInstance().execute(command);
	}

	public void setNamespace(INamespace namespace) 
	{
		nameSpace = namespace;
	}

	
	public void selectionChanged(IAction action, ISelection selection)
	{
		// The action is cached before the read-only check so that later event-driven update calls
		// can reach it.
		itsAction = action; // cache it first
		// Cleared on every selection change so a namespace from an earlier selection is not
		// reused.
		nameSpace = null;
		if(ProductHelper.isWorkspaceReadOnly(this))
		{			
			itsAction.setEnabled(false);
			return;
		}  
		
		if (selection instanceof IStructuredSelection)
		{
			Object selectedObject = ((IStructuredSelection)selection).getFirstElement();
			if (selectedObject instanceof IAdaptable)
			{
				Object object = ((IAdaptable)selectedObject).getAdapter(IElement.class);
				// Only a project of type Project whose rules report it as a model becomes the
				// namespace. A project of any other ProjectType leaves nameSpace null.
				if(object instanceof IProject)
				{
					// Only model projects are taken as the namespace
					ProjectRules rules = new ProjectRules((IProject) object);
					if(((IProject) object).getType() == ProjectType.Project && rules.isModel())
					  nameSpace = (IProject)object;
			  	}
				else if (object instanceof INamespace)
				{
					// other namespaces are not preselected
				}
			}
		}
		update();	
	}
	
	public void update()
	{
		if (null == itsAction)
			return;
		
 		// While the workspace is read-only, the disabled state set in selectionChanged is left
 		// unchanged.
 		if(ProductHelper.isWorkspaceReadOnly(this))
			return;
 		
		itsAction.setEnabled(isActionEnabled());
	}
	
	protected abstract boolean isActionEnabled();

	public INamespace getNamespace() 
	{
		return nameSpace;
	}
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
	
	}
	
	/**
	 * Get the dialog used to get the information about the diagram to create
	 */
	protected NewDiagramDialog getDialog()
	{
		// Returns null here; subclasses must override it, because run and runSilent call methods
		// on the result directly.
		return null;
	}

	/**
	 * Get the information out of the dialog and set on the detail info object
	 * for the diagram
	 * 
	 * @param dialog The dialog to get the information from
	 * @param info The information object to set the information on
	 */
	protected void fillInDetails(NewDiagramDialog dialog, BasicDiagramInfo info)
	{
		String diagramName = dialog.getDiagramName();
        
		info.setName(diagramName);
		
        DiagramKind diagramKind = dialog.getDiagramKind();
        info.setKind(diagramKind);
        
        String description = dialog.getDescription();
        info.setDescription(description);
        
        String namespaceType = "";
        // With no preselected namespace, the dialog's namespace is also stored in the field, so
        // repeated runSilent calls reuse it until the next selection change clears it.
        if (nameSpace == null)
        {
            nameSpace = dialog.getNamespace();
        }
        // A namespace type is read from the dialog only for projects; any other namespace records
        // an empty type.
        if (nameSpace instanceof IProject)
        {
            namespaceType = dialog.getNamespaceType();
        }
        
        info.setNamespace(nameSpace);
        info.setNamespaceType(namespaceType);
	}
	
	/**
	 * Get the object to hold the details of the diagram to be created
	 */
	protected BasicDiagramInfo getDetails()
	{
		// Subclasses must override this, because fillInDetails calls setters on the returned
		// object.
		return null;
	}
	
	/**
	 * Get the create diagram command to use
	 */
	protected CreateAndOpenDiagramCommand getCreateAndOpenDiagramCommand(BasicDiagramInfo info, String ext)
	{
		return null;
	}
}
