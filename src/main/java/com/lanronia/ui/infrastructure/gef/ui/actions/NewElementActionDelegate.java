/*
 * Opens the "Element" new-wizard of the application that owns the selected object, in a wizard
 * dialog. selectionChanged stores the first selected object in a field that run and getWizard both
 * read. It enables the action only when that object adapts to an element accepted by
 * ParentValidator, and, for projects, only for the Project type. run does nothing when no object
 * is stored or no application or wizard is found.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.Project;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

public class NewElementActionDelegate implements IObjectActionDelegate, IViewActionDelegate 
{	
	private Object selectedObject;

	public void dispose() {}

	public void init(IViewPart view) {}
	
	public void run(IAction action) 
	{
		if (selectedObject != null) 
		{
			IWorkbenchWizard wizard = getWizard();
			if (wizard != null) 
			{
				IWorkbench workbench = PlatformUI.getWorkbench();

				// The wizard is initialised with the single stored object only, not the full
				// workbench selection.
				StructuredSelection selection = new StructuredSelection(selectedObject);
				wizard.init(workbench, selection);

				new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard).open();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
		boolean isEnabled = false;
        
        // A selection that is not structured leaves the stored object unchanged and only disables
        // the action.
        if (selection instanceof IStructuredSelection) 
        {
            // Stored before any checks, so the field holds the first element even when the action
            // ends up disabled. An empty selection stores null, which run treats as nothing to do.
            selectedObject = ((IStructuredSelection)selection).getFirstElement();
            if (selectedObject instanceof IAdaptable) 
            {
				Object object = ((IAdaptable)selectedObject).getAdapter(IElement.class);
				if(object instanceof IElement && ParentValidator.isValid(((IElement)object).getClass(), IElement.class))
				{
					isEnabled = true;
				}
				// A project passes only when its type is Project; any other ProjectType disables
				// the action even after the validator accepted it.
				if (isEnabled && object instanceof Project)
				{
					isEnabled = (((Project)object).getType() == ProjectType.Project);
				}
            }
        }

        action.setEnabled(isEnabled);
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

	public IWorkbenchWizard getWizard() 
	{ 
		IWorkbenchWizard wiz = null;
		// When no application owns the object, no wizard is returned and run opens nothing.
		IUIApplicationPlugin app = UiProductHelper.getApplicationFor(selectedObject);
		
		if (app != null)
		{
			wiz = app.getNewWizard("Element");
		}
		
		return wiz;
	}
}
