/*
 * Offers, for a selected Steward or Business Unit node in the active process diagram, an action
 * that creates a pool for that reference object through CreateAsPoolCommand. selectionChanged
 * clears the diagram, name and reference object, reads the first selected element, and records the
 * diagram, the diagram's element as the pool parent, the object and its name. canCreatePool then
 * decides whether the action is enabled. run checks canCreatePool again before executing the
 * command through the shared command manager.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.ui.gef.editparts.ReferenceObjectPart;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateAsPoolCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action marks a Reference Object (such as Business Unit or Steward) as a pool
 * within its visual containing pool diagram.
 */
public class CreateAsPoolGEFActionDelegate implements IObjectActionDelegate {
	/**
	 * State captured by selectionChanged and consumed by run; canCreatePool requires the diagram,
	 * parent, non-empty name and reference object to all be set.
	 */
	private DiagramEditor diagram;
	private String poolName = "";
	private IElement parentForPool = null;
	private IReferenceObject associatedRefObject = null;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

	public void run(IAction action) {
		// Checked again at run time, so the name-sync test reflects the model at the moment of
		// invocation.
		if (!canCreatePool()) {
			return;
		}
		CreateAsPoolCommand cmd = new CreateAsPoolCommand(diagram, parentForPool, poolName, associatedRefObject);
		ETCommandManager commandManager = ETCommandManager.getInstance();
		commandManager.execute(cmd);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Clear the values from the last run
		diagram = null;
		poolName = "";
		associatedRefObject = null;
		INamedElement namedElement = null;
		// Default to disabled
		action.setEnabled(false);
		// Short circuit on read only
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			return;
		}
		// Only enable if the selection is a reference object node
		if (selection instanceof IStructuredSelection) {
			// Only the first element counts, so a multi-selection acts on its first item.
			Object object = ((IStructuredSelection)selection).getFirstElement();
			if (object instanceof ReferenceObjectPart) {
				namedElement = (INamedElement)((ReferenceObjectPart)object).getAdapter(INamedElement.class);
				setElementData(namedElement);
			}
		}
		action.setEnabled(canCreatePool());
	}
	
	private void setElementData(INamedElement namedElement) {
		// Any other reference object type leaves the fields cleared, so the action stays disabled.
		if (namedElement instanceof Steward || namedElement instanceof BusinessUnit) {
			diagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
			// A pool is offered only in a process diagram editor; otherwise diagram is cleared so
			// canCreatePool fails.
			if (!(diagram instanceof BPDiagramEditor)) {
				diagram = null;
				return;
			}
						
			parentForPool = (IElement)diagram.getDiagram().getAdapter(IElement.class);
			associatedRefObject = (IReferenceObject)namedElement;
			poolName = namedElement.getName();
		}
	}
	
	private boolean canCreatePool() {
		if (!(diagram instanceof BPDiagramEditor)) {
			return false;
		}
		if (parentForPool == null) {
			return false;
		}
		// A reference object without a name cannot become a pool.
		if (poolName.length() == 0) {
			return false;
		}
		if (associatedRefObject == null) {
			return false;
		}
		// Not allowed if the reference object is already name-synced with a pool
		List<INameSyncElement> clones = ElementNameSynchronizer
				.getNameSyncElements((INameSyncElement)associatedRefObject);
		// If any element name-synced with the object is already a pool, creating a second one is
		// refused.
		for (INameSyncElement clone : clones) {
			if (clone instanceof BPPool) {
				return false;
			}
		}
		return true;
	}
}
