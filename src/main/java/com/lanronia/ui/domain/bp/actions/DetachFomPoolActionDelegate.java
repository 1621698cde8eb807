package com.lanronia.ui.domain.bp.actions;

import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsPoolDispatcher;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate to detach the pool associated with bu/steward 
 * enable the action only if the pool is associated with the steward/bu
 *
 */
public class DetachFomPoolActionDelegate implements IObjectActionDelegate{

	private boolean canDetachPool;

	private IReferenceObject referenceObject = null;

	private BPPool associatedPool = null;

	private DiagramEditor diagram;
	/** {@inheritDoc} */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	
	}

	/** {@inheritDoc} */
	public void run(IAction action) {
		if(!canDetachPool){
			return;
		}
		// The reference object and pool passed here are the ones found at the last selection
		// change.
		CreateAsPoolDispatcher.INSTANCE.fireDetachPool(diagram,referenceObject,associatedPool);
	}

	/** {@inheritDoc} */
	public void selectionChanged(IAction action, ISelection selection) {
		// Both are cleared first so a pool found for an earlier selection is never reused for the
		// current one.
		associatedPool=null;
		referenceObject=null;
		IReferenceObject refObjectElement = null;
		// The action is disabled before any check, so every early return below leaves it disabled.
		canDetachPool = false;
		// disable the action by default
		action.setEnabled(false);

		// disable for read only projects
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			return;
		}
		// get a reference to the current diagram
		diagram = (DiagramEditor) DiagramHelper.getActiveDiagram();

		if (diagram == null) {
			return;
		}
		// check if the selection is an element tree element or not
		if (selection instanceof IStructuredSelection) {
			Object selectedItem = ((IStructuredSelection) selection)
					.getFirstElement();
			if (selectedItem instanceof ElementTreeElement) {
				refObjectElement = (IReferenceObject) ((ElementTreeElement) selectedItem)
						.getAdapter(IReferenceObject.class);
				// A selection that is not an ElementTreeElement leaves both fields null for the
				// pre-check.
				setElementData(refObjectElement);
			}
		}
		// find if the pool can be detached or not
		canDetachPool = CreateAsPoolDispatcher.INSTANCE.firePreDetachPool(diagram,referenceObject,associatedPool);
		// enable the action if the pool can be detached
		action.setEnabled(canDetachPool);
	}

	
	/* sets the referenceObject and associated pool if available
	 */
	private void setElementData(IReferenceObject element) {
		// Only a Steward or BusinessUnit can have a detachable pool; anything else leaves both
		// fields null.
		if ((element instanceof Steward)
				|| (element instanceof BusinessUnit)) {
			referenceObject=element;
			// The cast requires every Steward and BusinessUnit to also be an INameSyncElement.
			List<INameSyncElement> elements = ElementNameSynchronizer.getNameSyncElements((INameSyncElement)referenceObject);
			// If several name-synced BPPools exist, the last one in the list wins; if there are
			// none, associatedPool stays null.
			for(INameSyncElement ele:elements){
				if(ele instanceof BPPool){
					associatedPool=(BPPool)ele;
				}
			}
		}
	}

}
