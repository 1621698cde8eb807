/*
 * Object action that, instead of opening the report dialog, opens the properties view on the CRUD
 * usage tab for a single selected element. selectionChanged decides enablement itself from the
 * selection, filtering with the inherited isInvalidProject and isInvalidType checks. run then
 * hands the stored selection to the shared PropertyViewSelectionHandler for one PropertiesAction
 * run.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.PropertyViewSelectionHandler;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate that shows the CRUD usage tab of the properties view
 * for the selected element.
 */
public class CRUDReportElementActionDelegate extends CRUDReportActionDelegate implements IObjectActionDelegate
        {
        /**
         * This field is separate from the private selection field of the superclass; only this one
         * is set by selectionChanged here and read by run.
         */
        private ISelection currentSelection;
	//------------------------------------------------------------------------
	/** Standard constructor! */
	public CRUDReportElementActionDelegate()
	    {
	    super();
        }
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	    {
	    
	    
	    }
	
	//------------------------------------------------------------------------
	public void run(IAction action)
	    {
        // The tab ID and selection ID are set before PropertiesAction runs and set back to null
        // after it, so they are in place only for this one call.
        PropertyViewSelectionHandler.INSTANCE.setDefaultTabID("com.lanronia.ui.infrastructure.crudUsageTab");
        
        PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();
        PropertyViewSelectionHandler.INSTANCE.setCurrentSelectionID(idGenerator.calculateId(currentSelection));
	    
	    PropertiesAction properties = new PropertiesAction();
	    IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
	    // PropertiesAction is pointed at whichever part is active in the workbench page at run
	    // time.
	    properties.setActivePart(null, part);
	    properties.run();
	    
	    //Reset the tab name after PropertiesAction is complete
	    PropertyViewSelectionHandler.INSTANCE.setDefaultTabID(null);
	    
	    PropertyViewSelectionHandler.INSTANCE.setCurrentSelectionID(null);
	    
	    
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
		// Everything is reset and the action disabled first, so each early return below leaves it
		// disabled with no stale element or selection.
		element = null;
		currentSelection = null;
		action.setEnabled(false);

        if (!(selection instanceof IStructuredSelection))
            {
            return;
            }
		
		// When UIProductLevelValidator.isCommunity() is true the action stays disabled.
		if (UIProductLevelValidator.isCommunity())
			{
			return;
			}
		
        IStructuredSelection structuredSelection = (IStructuredSelection)selection;
        if (structuredSelection.size() != 1)
            {
            return;
            }

        // The selection is kept once it holds exactly one object; the element checks below may
        // still disable the action.
        currentSelection = selection;

		Object firstElement = structuredSelection.getFirstElement();
		if (firstElement instanceof IAdaptable)
		    {
		    // ignore diagrams
		    Object diagram = ((IAdaptable)firstElement).getAdapter(DiagramPart.class);
		    if (diagram!=null)
		        {
		        return;
		        }
		    
			// element must be assigned before isInvalidProject and isInvalidType, which read the
			// field; each of the three checks can only clear it, never restore it. For example, a
			// selected reference objects project is cleared by isInvalidProject.
			element = ((IAdaptable) firstElement).getAdapter(IElement.class);
			if (firstElement instanceof ReferenceObjectFolderTreeElement)	{
				element = null;
			}
			if (isInvalidProject())	{
				element = null;
			}
			if (isInvalidType())	{
				element = null;
			}
		    }
		
		// An object that is not IAdaptable leaves element null here, so the action ends disabled.
		action.setEnabled(element != null);
		}
	
	
	//------------------------------------------------------------------------
	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		super.dispose();
	}

	//------------------------------------------------------------------------
	public void init(IWorkbenchWindow window) {
		/** NOP */
	}
	
	
        }
