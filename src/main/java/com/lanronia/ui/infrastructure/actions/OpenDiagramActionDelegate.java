/*
 * Opens the diagram selected in the project tree. selectionChanged keeps the proxy diagram of the
 * first selected tree element and enables the action only when that diagram exists and is not open
 * yet. run then passes the stored proxy to the diagram command helper. The proxy field is the
 * state shared by the two calls, so run always acts on the diagram recorded by the last selection
 * that held a DiagramTreeElement.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramCommandHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenDiagramActionDelegate implements
		IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	/**
	 * Set only from a DiagramTreeElement; a later selection of another kind leaves the previous
	 * value in place, but the action is disabled in that case.
	 */
	IProxyDiagram proxyDiagram = null;


	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		openEditor();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The action is disabled first, so an empty selection, a non-structured one or a
		// non-diagram element leaves it off.
		action.setEnabled(false);

		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();

			if (obj instanceof DiagramTreeElement) {
				proxyDiagram = ((DiagramTreeElement) obj).getProxyDiagram();

				// don't enable diagrams that are already open
				if (proxyDiagram != null && !proxyDiagram.isOpen()) {
					action.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Returns true only when, after the open request, the product diagram manager reports an open
	 * diagram at the proxy's location. With no proxy recorded, it does nothing and returns false.
	 */
	public boolean openEditor() {
		boolean bDidOpen = false;
		if (proxyDiagram != null) {
			DiagramCommandHelper.openDiagram(proxyDiagram);

			IProductDiagramManager productDiagramManager = ProductHelper.getProductDiagramManager();
			IDiagram pOpenedDiagram = productDiagramManager.getOpenDiagram(proxyDiagram.getLocation(), false);
			if  (pOpenedDiagram != null) {
				bDidOpen = true;
			}
		}
		return bDidOpen;
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}

}
