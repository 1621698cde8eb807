/*
 * Replaces GEF's select-all for diagrams. It gathers every child node part under the active
 * diagram's root part, drops unmovable, hidden and opted-out parts, and makes the rest the
 * viewer's selection. It reports itself disabled while the workspace is read-only.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IUnmovableEditPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class SelectAllAction extends org.eclipse.gef.ui.actions.SelectAllAction {

	/**
	 * Creates an instance of <code>SelectAllAction</code> and initializes it with the given parameters.
	 * 
	 * @param part
	 *            the WorkbenchPart
	 */
	public SelectAllAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Selects all visible, movable and selectable parts of the active diagram.
	 */
	public void run() {
		// The diagram comes from DiagramHelper's active diagram, not from the part given to the
		// constructor.
		DiagramEditor activeD = (DiagramEditor) DiagramHelper.getActiveDiagram();

		if (activeD == null) {
			return;
		}

		GraphicalViewer viewer = (GraphicalViewer) activeD.getAdapter(GraphicalViewer.class);

		if (viewer == null) {
			return;
		}

		List<NodeEditPart> list = new ArrayList<NodeEditPart>();
		// The cast assumes the viewer's root contents is a DiagramPart.
		List<NodeEditPart> parts = ((DiagramPart) viewer.getContents()).getAllChildren();
		for (NodeEditPart nep : parts) {
			if (nep instanceof IUnmovableEditPart)
				continue;
			// A part whose figure is missing or not showing on screen is never selected.
			if (nep.getFigure() == null || (!nep.getFigure().isShowing())) {
				continue;
			}

			// Node, label and connection parts can each opt out through isSelectableForSelectAll;
			// parts of other kinds pass these checks.
			if (nep instanceof NodePart && !((NodePart) nep).isSelectableForSelectAll())
				continue;
			if (nep instanceof LabelPart && !((LabelPart) nep).isSelectableForSelectAll())
				continue;
			if (nep instanceof ConnectableConnectionPart && !((ConnectableConnectionPart) nep).isSelectableForSelectAll())
				continue;
			list.add(nep);
		}
		// Replaces the whole selection; if no part qualifies, the selection becomes empty.
		viewer.setSelection(new StructuredSelection(list));
	}

	/**
	 * Disabled while the workspace is read-only.
	 */
	public boolean isEnabled() {
		// The read-only check runs first, so the inherited enablement is not consulted then.
		if (ProductHelper.isWorkspaceReadOnly(this))
			return false;

		return super.isEnabled();
	}
}
