package com.lanronia.ui.domain.bp.actions;

import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsPoolDispatcher;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate to create swimlane pool in current BP diagram for a
 * steward/bu
 */
public class CreateAsPoolActionDelegate implements IObjectActionDelegate {

	private boolean canCreatePool;

	private String poolName = "";

	private IElement parentForPool = null;

	private IElement referenceObjectElement = null;

	private DiagramEditor diagram = null;

	/** {@inheritDoc} */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	/** {@inheritDoc} */
	public void run(IAction action) {
		// canCreatePool holds the result of the last selectionChanged pre-check, so run() only
		// fires for a selection the dispatcher already accepted.
		if (!canCreatePool)
			return;
		CreateAsPoolDispatcher.INSTANCE.fireCreatePool(diagram, parentForPool,
				poolName, referenceObjectElement);
	}

	/** {@inheritDoc} */
	public void selectionChanged(IAction action, ISelection selection) {
		// disable the action by default
		poolName = "";
		referenceObjectElement = null;
		INamed namedElement = null;
		canCreatePool = false;
		// The action is disabled before any check, so every early return below leaves it disabled.
		action.setEnabled(false);

		// disable for read only projects
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			return;
		}
		// get a reference to the current diagram
		diagram = (DiagramEditor) DiagramHelper.getActiveDiagram();

		// A pool can only be created in an open BP diagram; with no active diagram the action
		// stays off.
		if (diagram == null) {
			return;
		}
		// check if the selection is an element tree element or not
		if (selection instanceof IStructuredSelection) {
			Object selectedItem = ((IStructuredSelection) selection)
					.getFirstElement();
			// Other selections leave poolName and referenceObjectElement at their reset values,
			// and the dispatcher's pre-check still decides.
			if (selectedItem instanceof ElementTreeElement) {
				namedElement = (INamed) ((ElementTreeElement) selectedItem)
						.getAdapter(INamed.class);
				setElementData(namedElement);
			}
		}
		// if the selection resulted in creation of a valid pool name
		// then find if the pool can be created or not
		canCreatePool = CreateAsPoolDispatcher.INSTANCE.firePreCreatePool(
				diagram, parentForPool, poolName, referenceObjectElement);
		// enable the action if the pool can be created
		action.setEnabled(canCreatePool);
	}

	/* retrieves the poolName, 
	 * parentForPool 
	 * Steward/bu element selected
	 */
	private void setElementData(INamed namedElement) {
		// Only a Steward or BusinessUnit supplies pool data; any other named element leaves the
		// defaults.
		if ((namedElement instanceof Steward)
				|| (namedElement instanceof BusinessUnit)) {
			referenceObjectElement = (IElement) namedElement;
			poolName = namedElement.getName();
			// The pool's parent is the model element behind the active diagram.
			parentForPool = (IElement) diagram.getDiagram().getAdapter(
					IElement.class);
		}
	}

}
