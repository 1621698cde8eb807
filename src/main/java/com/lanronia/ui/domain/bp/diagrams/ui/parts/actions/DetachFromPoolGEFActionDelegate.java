/*
 * Enables and runs a detach-from-pool action for a steward or business unit shown as a reference
 * object on a BP diagram. Each selection change clears the cached diagram and reference object.
 * setElementData then caches them only when the first selected item adapts to a Steward or
 * BusinessUnit and the active diagram is a BPDiagramEditor. canDetachPool looks for a BPPool among
 * that object's name-synchronised elements, caches it, and its result sets the action's
 * enablement. run repeats the check before passing all three values to a DetachFromPoolCommand.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.ui.gef.editparts.ReferenceObjectPart;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.commands.DetachFromPoolCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class DetachFromPoolGEFActionDelegate implements
		IObjectActionDelegate {

	/**
	 * Set only by setElementData and cleared on every selection change; null means nothing
	 * detachable is selected.
	 */
	private IReferenceObject referenceObject = null;
	/**
	 * Written by canDetachPool just before it returns true, so it matches the current reference
	 * object whenever run builds the command; selectionChanged does not clear it.
	 */
	private BPPool associatedPool = null;
	private DiagramEditor diagram;
	
	/**
	 * Left empty because the target comes from the selection and the active diagram, not from this
	 * part.
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		// If we are unable to detach the pool, just return
		if (!canDetachPool())
		{
			return;
		}

		DetachFromPoolCommand cmd = new DetachFromPoolCommand(diagram, referenceObject, associatedPool);
		ETCommandManager.getInstance().execute(cmd);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) 
	{
		diagram = null;
		referenceObject = null;
		
		IReferenceObject refObjectElement = null;
		// Disabled first so that every early return below, including the read-only one, leaves the
		// action off.
		action.setEnabled(false);
		if(ProductHelper.isWorkspaceReadOnly(this))
		{
			return;
		}
		
		if(selection instanceof IStructuredSelection){
			Object object = ((IStructuredSelection) selection).getFirstElement();
			// Only the first selected element is inspected; any further elements are ignored.
			if(object instanceof ReferenceObjectPart){
				
				 
				refObjectElement = (IReferenceObject) ((ReferenceObjectPart)object).getAdapter(IReferenceObject.class);
										
				setElementData(refObjectElement);
			}
		}
		
		action.setEnabled(canDetachPool());
		
	}
		
	private void setElementData(IReferenceObject refObjectElement)
	{
		// Only stewards and business units can be detached from a pool
		if (refObjectElement instanceof Steward || refObjectElement instanceof BusinessUnit)
		{	
			
			diagram = (DiagramEditor) DiagramHelper.getActiveDiagram();
			
			if(!(diagram instanceof BPDiagramEditor))
			{
				//We have no interest in this class of diagrams
				diagram = null;
				return;
			}
			referenceObject = refObjectElement;
		}
	
	}
	
	private boolean canDetachPool()
	{
		//We can detach a pool only if the active diagram is BP and if we have all good data
		if(!(diagram instanceof BPDiagramEditor))
		{
			return false;
		}
		
		if (referenceObject == null)
		{
			return false;
		}
		else
		{
			// The first BPPool among the synchronised elements is taken; if there is none, the
			// action stays disabled.
			List<INameSyncElement> elements = ElementNameSynchronizer.getNameSyncElements((INameSyncElement)referenceObject);
			for(INameSyncElement element : elements)
			{
				if(element instanceof BPPool)
				{
					associatedPool = (BPPool) element;
					return true;
				}
			}
		}
		
		return false;
	}


}
