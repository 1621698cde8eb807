/*
 * Opens the CSV import wizard from a selected project, diagram or reference-object folder, preset
 * with an import type and target worked out from the last selection. selectionChanged resets the
 * stored selection state, records the action and ends by calling update, which sets enablement
 * from whether a workspace is current. run reports the wizard's result once it closes with OK:
 * either the joined import errors or the imported object count. Community products get an upsale
 * dialog instead of the wizard.
 */
package com.lanronia.csvimport.actions;

import com.lanronia.csvimport.core.CSVType;
import com.lanronia.csvimport.ui.CSVImportWizard;
import com.lanronia.csvimport.ui.Messages;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.views.model.ReferenceObjectType;
import com.lanronia.ui.infrastructure.wizard.WizardDialogWithHelpLink;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Action that opens the CSV import wizard
 */
public class CSVImportActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate, IModelEventsActionUpdate
{
	/**
	 * Built with this delegate as its IModelEventsActionUpdate target and released in dispose.
	 */
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	
	public CSVImportActionDelegate()
	{
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}
	
	/**
	 * Action last passed to selectionChanged; null until then, so update changes nothing before
	 * the first selection.
	 */
	private IAction mAction;
	
	/**
	 * Reset to DEFAULT on every selection change; only a reference-object folder whose data object
	 * is a package sets another value.
	 */
	private ReferenceObjectType type = ReferenceObjectType.DEFAULT;
	private Object selectedElement;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}
	
	/**
	 * The action has been triggered - open the import wizard
	 */
	@SuppressWarnings("restriction")
	public void run(IAction action)
	{
		// Checked before any wizard is built, so community users never reach the import.
		if (UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		
		CSVImportWizard wizard = new CSVImportWizard();
		// Both defaults come from state captured at the last selection change, and either may be
		// null.
		wizard.setDefaultType(convertToCSVType());
		wizard.setDefaultSelected(convertSelected());
		WizardDialogWithHelpLink dlg = new WizardDialogWithHelpLink(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		if (dlg.open() == Window.OK)
		{
			// Reached only when the dialog closes with OK; on cancel nothing is reported and the
			// import manager is not disposed here.
			List<String> errors = wizard.getImportManager().getStatus().getErrors();
			if (errors.size() != 0)
			{
				String msg = "";
				for (String err: errors)
				{
					// Errors are joined with no separator, so "a" and "b" give "ab".
					msg += err;
				}
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.getString("CSVImportActionDelegate.3"), msg); //$NON-NLS-1$
			}
			else
			{
				String msg;
				if (!wizard.getCSVImport().isUpdate())
				{
					msg = Messages.getString("CSVImportActionDelegate.1"); //$NON-NLS-1$
				}
				else
				{
					msg = Messages.getString("CSVImportActionDelegate.2"); //$NON-NLS-1$
				}
				// The object count is placed in front of the create or update text, e.g. 3 objects
				// give "3" followed by that text.
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						Messages.getString("CSVImportActionDelegate.0"), //$NON-NLS-1$
						new Integer(wizard.getCSVImport().getObjects().size()).toString()
						+ msg);
			}
			wizard.getImportManager().dispose();
			System.gc();
		}
	}
	
	/**
	 * @return the currently selected element to import to, or null if there is none
	 */
	private Object convertSelected()
	{
		// A project element yields its data object, while a diagram element yields its diagram
		// element only when its data object is an IProxyDiagram; anything else gives null.
		if (selectedElement instanceof ProjectProxyTreeElement)
		{
			return ((ProjectProxyTreeElement)selectedElement).getDataObject();
		}
		if (selectedElement instanceof DiagramTreeElement)
		{
			Object data = ((DiagramTreeElement)selectedElement).getDataObject();
			if (data instanceof IProxyDiagram)
			{
				return ((IProxyDiagram)data).getDiagramElement();
			}
		}
		return null;
	}
	
	/**
	 * @return the type of import as the appropriate CSVType
	 */
	private CSVType convertToCSVType()
	{
		// Reference folder types are checked first; otherwise the project nature picks the type,
		// BP giving Task and CDM giving CMBusinessEntity, and any other case gives null.
		if (type == ReferenceObjectType.BUSINESS_ELEMENTS)
			return CSVType.BusinessElement;
		if (type == ReferenceObjectType.BUSINESS_RULES)
			return CSVType.BusinessRule;
		if (type == ReferenceObjectType.BUSINESS_UNITS)
			return CSVType.BusinessUnit;
		if (type == ReferenceObjectType.DOMAINS)
			return CSVType.Domain;
		if (type == ReferenceObjectType.STEWARDS)
			return CSVType.Steward;
		if (type == ReferenceObjectType.APPLICATIONS)
            return CSVType.Application;
		if ((selectedElement instanceof ProjectProxyTreeElement))
		{
			Nature nature = ((ProjectProxyTreeElement)selectedElement).getProject().getNature();
			if (nature == Nature.BP)
				return CSVType.Task;
			if (nature == Nature.CDM)
				return CSVType.CMBusinessEntity;
		}
		if (selectedElement instanceof DiagramTreeElement)
		{
			Nature nature = ((DiagramTreeElement)selectedElement).getProxyDiagram().getProject().getNature();
			if (nature == Nature.BP)
				return CSVType.Task;
			if (nature == Nature.CDM)
				return CSVType.CMBusinessEntity;
		}
		
		return null;
	}
	
	/**
	 * The selection has been changed
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Disabling first means the read-only return below leaves the action disabled.
		action.setEnabled(false);
		mAction = action;
		selectedElement = null;
		type = ReferenceObjectType.DEFAULT;
		
		// This return comes before the try, so update is not called for a read-only workspace.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			return;
		}
		
		try
		{
			if (!(selection instanceof IStructuredSelection))
			{
				return;
			}
			
			// Only the first element of a multiple selection is used.
			selectedElement = ((IStructuredSelection) selection).getFirstElement();
			if (selectedElement instanceof ReferenceObjectFolderTreeElement)
			{
				ReferenceObjectFolderTreeElement refEle = (ReferenceObjectFolderTreeElement)selectedElement;
				if (refEle.getDataObject() instanceof IPackage)
				{
					IPackage currentPackage = (IPackage)refEle.getDataObject();
					// The folder's package name picks the reference type.
					type = ReferenceObjectType.getReferenceObjectTypeByProject(currentPackage.getName());
				}
			}
		}
		finally
		{
			// Runs even when the selection is not structured, so enablement is refreshed for every
			// non-read-only change.
			update();
		}
	}
	
	public void dispose()
	{
		workspaceEventsUpdater.dispose();
	}
	
	public void init(IWorkbenchWindow window)
	{
	}
	
	/** {@inheritDoc} */
	public void update()
	{
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			return;
		}
		
		if(mAction != null)
		{
			// Enablement depends only on a workspace being current, not on the selection, so run
			// can open the wizard with null defaults.
			mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
		}
	}
	
}
