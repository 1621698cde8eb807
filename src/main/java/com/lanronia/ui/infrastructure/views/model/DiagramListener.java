/*
 * Keeps the model view's tree and the diagram editor currently in front in step. The constructor
 * registers this listener on the tree viewer. Part events for diagram editors switch the current
 * editor and move this listener onto that editor's selection provider. Tree selections, when the
 * view is linked from the diagram, are turned into model elements and revealed in the current
 * editor. A re-entrance flag drops nested selection events while that update runs.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

public class DiagramListener implements IPartListener,
		ISelectionChangedListener {

	private ModelView view;
	/**
	 * Null until a diagram editor is opened or brought to top; cleared again when that editor
	 * closes or on dispose.
	 */
	private DiagramEditor currentDiagramEditor;

	/**
	 * False only while selectionChanged is running, so any selection event raised during that call
	 * returns at once.
	 */
	private boolean changeAllowed = true;

	public DiagramListener(ModelView view) {
		this.view = view;
		// The view must already have a viewer here, or this registration throws.
		getViewer().addSelectionChangedListener(DiagramListener.this);
	}

	public void partActivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		if (part instanceof DiagramEditor) {
			editorActivated((DiagramEditor) part);
		}
	}

	public void partClosed(IWorkbenchPart part) {
		if (part instanceof DiagramEditor) {
			// collapse the closed diagram's tree element and drop its children
			Collection<TreeElement> found = view.getViewer().getTreeElements(
					((DiagramEditor) part).getXMIID());
			// Only the first DiagramTreeElement found for the editor's id is collapsed and
			// emptied; matches of other types are skipped.
			for (TreeElement te : found) {
				if (te instanceof DiagramTreeElement) {
					view.getViewer().collapseToLevel(te, TreeViewer.ALL_LEVELS);
					te.clearChildren();
					break;
				}
			}

			editorDeactivated((DiagramEditor) part);
		}
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
		if (part instanceof DiagramEditor) {
			editorActivated((DiagramEditor) part);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Nothing happens unless linking is on and no other selectionChanged call is in progress.
		if (!view.isLinkedFromDiagram() || !changeAllowed)
			return;
		changeAllowed = false;
		try {
			List<IElement> elements = convertSelectionToElements(event
					.getSelection());
			// Null means the selection was not structured or its first entry was not adaptable;
			// empty means no entry adapted to an IElement.
			if (elements == null || elements.size() == 0)
				return;

			Object source = event.getSource();
			// Events from any other source, such as the diagram's own provider, make no change
			// here.
			if (source instanceof TreeViewer && currentDiagramEditor != null) {

				// Reveal the elements selected in the tree in the diagram.
				currentDiagramEditor.deselectAll();

				for (IElement element : elements)
					currentDiagramEditor.revealAndCenter(element);

				return;
			}
		} finally {
			// Runs on every return path, including the early returns above, so the guard is always
			// reopened.
			changeAllowed = true;
		}

	}

	private List<IElement> convertSelectionToElements(ISelection selection) {
		if (!(selection instanceof IStructuredSelection))
			return null;

		// The first entry alone decides whether to go on: [String, A] gives null, while [A,
		// String, B] skips the String and yields the elements of A and B.
		Object firstSelected = ((IStructuredSelection) selection)
				.getFirstElement();

		// Get out if the first selected object is not adaptable
		if (!(firstSelected instanceof IAdaptable))
			return null;

		List<IElement> list = new ArrayList<IElement>();
		for (Object sel : ((IStructuredSelection) selection).toList()) {
			if (!(sel instanceof IAdaptable))
				continue;
			Object object = ((IAdaptable) sel).getAdapter(IElement.class);
			if (!(object instanceof IElement))
				continue;
			list.add((IElement) object);
		}
		return list;
	}

	public void dispose() {
		// Detaches from the diagram's provider before the editor reference is dropped, since that
		// provider is found through the editor.
		ISelectionProvider service = getDiagramSelectionProvider();
		if (service != null) {
			service.removeSelectionChangedListener(this);
		}
		currentDiagramEditor = null;
		getViewer().removeSelectionChangedListener(this);
	}

	protected void editorActivated(DiagramEditor diagram) {
		try {
			// While events are blocked the activation is ignored and the previous editor stays
			// current.
			if (!EventDispatcher.isEventBeingBlocked()) {
				// Unhooks from the old editor first, so at most one diagram's provider feeds this
				// listener.
				ISelectionProvider previous = getDiagramSelectionProvider();
				if (previous != null)
					previous.removeSelectionChangedListener(this);
				currentDiagramEditor = diagram;

				// Listen to the diagram's selection as soon as it is activated.
				ISelectionProvider service = getDiagramSelectionProvider();
				// If the editor has no ISelectionProvider adapter this throws and the catch prints
				// it, with the new editor already made current.
				service.addSelectionChangedListener(this);

				if (getViewer() != null) {
					// Reveal the activated diagram in the tree.
					getViewer().reveal(diagram.getProxyDiagram());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void editorDeactivated(DiagramEditor diagram) {
		try {
			ISelectionProvider service = getDiagramSelectionProvider();
			if (service != null)
				service.removeSelectionChangedListener(this);
			// The provider removed above belongs to the current editor, whichever editor was
			// passed in.
			if (diagram == currentDiagramEditor)
				currentDiagramEditor = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TreeViewer getViewer() {
		return view.getViewer();
	}

	private ISelectionProvider getDiagramSelectionProvider() {
		if (currentDiagramEditor == null)
			return null;
		// Looked up through the editor each time rather than stored.
		return (ISelectionProvider) currentDiagramEditor
				.getAdapter(ISelectionProvider.class);

	}

}
