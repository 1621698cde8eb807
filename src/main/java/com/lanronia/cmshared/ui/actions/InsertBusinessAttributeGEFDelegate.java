/*
 * Enables and runs a menu action that adds a business attribute to a business entity on a diagram.
 * selectionChanged records the first selected entity or attribute edit part in currentEditPart. It
 * disables the action when the workspace is read-only, or when that part adapts to an
 * impact-analysis or generic proxy diagram. run then acts on the stored part, so it depends on
 * selectionChanged having seen such a part first. An entity gets a new attribute directly, while a
 * selected attribute gets a sibling placed at a location read from the action id; both commands go
 * through ETCommandManager.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.infrastructure.core.InsertBusinessAttributeLocation;
import com.lanronia.cmshared.ui.commands.CreateBusinessAttributeCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class InsertBusinessAttributeGEFDelegate extends SelectionAction
		implements IObjectActionDelegate {
	/**
	 * Stays set across selections: a later selection holding neither part type leaves the previous
	 * part here, and run and enableAction use that one.
	 */
	private AbstractGraphicalEditPart currentEditPart;

	public InsertBusinessAttributeGEFDelegate() {
		// super requires a part in constructor, but it is not
		// used to do anything. So pass null
		super(null);
	}

	/// Sets the active part.
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/// Runs the action.
	public void run(IAction action) {
		if (isInsertingAttributeIntoEntity()) {
			// The location comes from the part of the action id that StringUtilities.getExtension
			// returns; only the attribute branch of insertAttributeIntoEntity uses it.
			InsertBusinessAttributeLocation location = InsertBusinessAttributeLocation.convertStringToLocation(StringUtilities.getExtension(action.getId()));
			insertAttributeIntoEntity(location);
		}
	}

	/// Called when the selection changes.
	public void selectionChanged(IAction action, ISelection selection) {
		// Returning here skips recording the selection, so currentEditPart keeps whatever part it
		// held before.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}

		if (selection instanceof IStructuredSelection) {
			Object object = ((IStructuredSelection) selection).getFirstElement();

			if (object instanceof CMBusinessEntityPart ||
				object instanceof CMBusinessAttributePart) {
				currentEditPart = (AbstractGraphicalEditPart) object;
			}
		}

		action.setEnabled(enableAction());
	}

	/**
	 * Enablement is set directly through action.setEnabled in selectionChanged, not through this
	 * method.
	 */
	protected boolean calculateEnabled() {
		return false;
	}

	private void insertAttributeIntoEntity(InsertBusinessAttributeLocation location) {
		if (currentEditPart instanceof CMBusinessEntityPart) {
			IElement element = (IElement)currentEditPart.getAdapter(IElement.class);
			CreateBusinessAttributeCommand command = new CreateBusinessAttributeCommand(element);
			ETCommandManager.getInstance().execute(command);
		} else if (currentEditPart instanceof CMBusinessAttributePart) {
			// The new attribute's owner is the parent edit part's element, and the selected
			// attribute serves as the reference that the location is measured from.
			IElement element = currentEditPart.getParent().getAdapter(IElement.class);
			IElement reference = (IElement)currentEditPart.getAdapter(IElement.class);
			CreateBusinessAttributeCommand command = new CreateBusinessAttributeCommand(element, reference, location);
			ETCommandManager.getInstance().execute(command);
		}
	}

	private boolean enableAction() {
		if(currentEditPart == null) {
			return false;
		}

		// A part that does not adapt to IProxyDiagram yields null, and the action stays enabled.
		IProxyDiagram proxyDiagram = (IProxyDiagram) currentEditPart.getAdapter(IProxyDiagram.class);
		if(proxyDiagram != null) {
			if(proxyDiagram.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM || proxyDiagram.getKind() == DiagramKind.GENERIC_DIAGRAM) {
				return false;
			}
		}

		return true;
	}

	private boolean isInsertingAttributeIntoEntity() {
		// Is the current selection an entity or attribute?
		if (currentEditPart instanceof CMBusinessAttributePart ||
			currentEditPart instanceof CMBusinessEntityPart) {
			return true;
		}

		return false;
	}

}
