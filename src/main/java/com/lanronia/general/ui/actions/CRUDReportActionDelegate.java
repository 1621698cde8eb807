/*
 * Workbench action that opens CRUDReportSetupDialog for the IElements in the current selection.
 * selectionChanged only records the action and the selection, and enables the action whenever a
 * current workspace exists. The selection is turned into an element list only when run is called.
 * The protected element field and the two isInvalid checks serve subclasses, which set element
 * before calling them.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.general.ui.jface.dialogs.CRUDReportSetupDialog;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate that opens the CRUD report setup dialog
 * for the selected elements.
 */
public class CRUDReportActionDelegate implements IWorkbenchWindowActionDelegate, IModelEventsActionUpdate		{
	
	/** WorkspaceEventsUpdater; updates this action on certain Model events! */
	private WorkspaceEventsUpdater	workspaceEventsUpdater;
	
	/** Action, which is calling this ActionDelegate */
	private IAction				mAction;
	
	/** Current Element */
	protected IElement				element;
	List<String>					invalidTypes	= new ArrayList<String>();
	
	private ISelection currentSelection;

	private List<IElement>	selectedElements	= new ArrayList<IElement>();
	
	
  //------------------------------------------------------------------------
	/** Standard constructor! */
	public CRUDReportActionDelegate() 	{
		super();
		// The updater is handed this delegate and is released only when dispose runs.
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}
	
	//------------------------------------------------------------------------
	public void run(IAction action)	{
		// The list is rebuilt from the selection stored by the last selectionChanged call, so it
		// reflects the selection at the moment of the run; an empty list is still passed to the
		// dialog.
		buildElementList();
		
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		CRUDReportSetupDialog dlg = new CRUDReportSetupDialog(shell,selectedElements);
		
		dlg.open();
		
	}
	
	/**
	 * Collects the selected elements, skipping diagrams.
	 */
	private void buildElementList()	{
		// Clearing first keeps elements from an earlier run out of the list.
		selectedElements.clear();
		
		if (currentSelection instanceof IStructuredSelection)	{
			
			// Only structured selections are read; any other selection yields an empty list.
			IStructuredSelection structuredSelection = (IStructuredSelection)currentSelection;
			
			Iterator<?> iter = structuredSelection.iterator();
			while (iter.hasNext())	{
				
				Object object = iter.next();
				if (object instanceof IAdaptable)	{
				    // ignore diagrams
				    Object diagram = ((IAdaptable)object).getAdapter(DiagramPart.class);
				    // An object that adapts to DiagramPart is skipped even if it would also adapt
				    // to IElement; objects adapting to neither, and objects that are not
				    // IAdaptable, are dropped without notice.
				    if (diagram!=null)
				    {
				        continue;
				    }
				    
				    IElement ele = ((IAdaptable) object).getAdapter(IElement.class);
				    if (ele!=null)
				    {
				    	selectedElements.add(ele);
				    }
				}
			}
		}
	}
	
	
	//------------------------------------------------------------------------
	/**
	 * Implementation of <code>IActionDelegate</code>.
	 * 
	 * @param action Action
	 * @param selection selection to change
	 */
	public void selectionChanged(IAction action, ISelection selection)
		{
		mAction = action;
		element = null;
		// The selection is only stored here; run reads it later through buildElementList.
		currentSelection = selection;
		update();
		}
	
	
	
	
	
	//------------------------------------------------------------------------
	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		workspaceEventsUpdater.dispose();
	}

	//------------------------------------------------------------------------
	public void init(IWorkbenchWindow window) {
		/** NOP */
	}
	
	
	//------------------------------------------------------------------------
	/**
	 * Implemented interface <code>IModelEventsActionUpdate</code> .
	 * <br>
	 *  @see  com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate#update()
	 */
	public void update()	{
		if (mAction != null)	{
			// Enabling depends only on whether a current workspace exists, not on what is
			// selected; until selectionChanged has supplied an action, update does nothing.
			mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
		}
	}
	
	//------------------------------------------------------------------------
	protected boolean isInvalidProject()	{
		// Only projects can be invalid here: a project is invalid when ReferenceObjectTypeHelper
		// reports it as a reference objects project or an external data objects project; every
		// other element, including null, gives false.
		if (element instanceof IProject)	{
			if (ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject)element))	{
				return true;
			}
			if (ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject)element))	{
				return true;
			}
		}
		
		return false;
	}
	
	//------------------------------------------------------------------------
	protected boolean isInvalidType()	{
		// A null element counts as invalid, so a selection that failed to adapt ends in a disabled
		// action.
		if (element == null)
			return true;

		// Validity is decided by ConnectionValidator: the element's runtime class must be accepted
		// as a host for UsageLinkGM.
		boolean isValidType = ConnectionValidator.isValidHost(UsageLinkGM.class,element.getClass());
		return !isValidType;
	}
	

}
