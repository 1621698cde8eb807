package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Resolves the first element of a structured selection, through IAdaptable, into a proxy element,
 * a proxy diagram, a project and a workspace. Resolution happens once, at construction.
 */
public class SelectionToModelConverter {

	private IProxyElement proxyElement = null;
	private IProxyDiagram proxyDiagram = null;
	private IProject project = null;
	private Workspace workspace = null;
	private IAdaptable adaptable = null;

	/**
	 * Public constructor.
	 * 
	 * @param selection
	 *            a object if adaptable or ideslement, it is populated.
	 */
	public SelectionToModelConverter(ISelection selection) {
		// Only the first element counts; an empty, non-structured or non-adaptable selection
		// leaves every field null.
		populateReferences(selection);
	}

	/**
	 * @return an element cannot be proxy.
	 */
	public IElement getElement() {
		if (proxyElement == null)
			return null;
		else
			return this.proxyElement.getElement();
	}

	/**
	 * @pre none
	 * @post none
	 * @return (proxy) diagram: It can be diagram proxy.
	 */

	public IProxyDiagram getProxyDiagram() {
		return proxyDiagram;
	}

	/**
	 * @return (proxy) diagram: It is diagram proxy converted to diagram.
	 */
	public IDiagram getDiagram() {
		if (getProxyDiagram() == null)
			return null;
		else
			return this.getProxyDiagram().getDiagram();
	}

	/**
	 * @pre none
	 * @post none
	 * @return (proxy) element: It can be diagram proxy.
	 */

	public IProxyElement getProxyElement() {
		return proxyElement;
	}

	/**
	 * @return the project. It is never a Proxy element.
	 */
	public IProject getProject() {
		// A project from the adapter wins. Otherwise, if the proxied element is itself a project,
		// it is looked up by its top-level id on every call; the result is not stored.
		if (this.project != null)
			return this.project;
		if (getProxyElement() == null)
			return null;
		if (!(getProxyElement().getElement() instanceof IProject))
			return null;

		return (IProject) ProductElementCache.INSTANCE
				.getElementByID(getProxyElement().getElementTopLevelID());
	}

	/**
	 * @return workspace.
	 */
	public Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * Takes the proxy element from the selection adapter, if not yet set.
	 */
	private void populateProxyElement() {
		if (this.proxyElement != null) {
			return;
		}

		IProxyElement selectedElement = getAdapter(IProxyElement.class);
		if (selectedElement == null)
			return;

		this.proxyElement = selectedElement;

	}

	/**
	 * @pre proxyDiagram = null
	 */

	private void populateProxyDiagram() {
		if (this.proxyDiagram != null) {
			return;
		}
		// A proxy diagram is taken only when the selection also adapts to DiagramTreeElement;
		// other adaptable diagrams leave it null.
		if (getAdapter(DiagramTreeElement.class) == null)
			return;
		IProxyDiagram selected = getAdapter(IProxyDiagram.class);
		
		if (selected == null)
			return;
		this.proxyDiagram = selected;
		return;

	}

	private void populateProject() {

		IProject selected = this.getAdapter(IProject.class);
		setSelectedProject(selected);

	}

	/**
	 * @pre project == null
	 * @pre selected != null
	 * @post project != null
	 * @param selected
	 *            selected value of adaptable to project
	 * 
	 */

	private void setSelectedProject(IProject selected) {
		if (selected == null)
			return;
		if (this.project != null)
			return;
		this.project = selected;
		return;

	}

	private void populateWorkspace() {
		// Assigned even when null, unlike the other fields.
		this.workspace = getAdapter(Workspace.class);
	}

	/**
	 * According to iSelection values populate diagram, element, workspace,
	 * project.
	 * 
	 * @param selection
	 */
	private void populateReferences(ISelection selection) {
		// setAdapter must run first, because every populate step reads the adaptable it sets.
		setAdapter(selection);
		populateProxyElement();
		populateProxyDiagram();
		populateProject();
		populateWorkspace();
	}

	/**
	 * @post adaptable field is populated from inside selection information.
	 * @param selection
	 *            IStructuredSelection or Adaptable type selection.
	 */
	private void setAdapter(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection structured = (IStructuredSelection) selection;
		if (structured.isEmpty()) {
			return;
		}
		Object selected = structured.getFirstElement();
		if (!(selected instanceof IAdaptable)) {
			return;
		}

		adaptable = (IAdaptable) selected;
		return;
	}

	/**
	 * @param adapter
	 * @return the adapter of the selected object, or null if there is no
	 *         adaptable selection.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adaptable == null)
			return null;
		else
			return adaptable.getAdapter(adapter);
	}

	/**
	 * Invalid when element, diagram, project and workspace all resolve to null; an exception while
	 * resolving them also counts as invalid.
	 */
	boolean isSelectionInvalid() {
		try {
			boolean elementNull = getElement() == null;
			boolean diagramNull = getDiagram() == null;
			boolean projectNull = getProject() == null;
			boolean workspaceNull = getWorkspace() == null;
			return (elementNull) && (diagramNull) && (projectNull)
					&& (workspaceNull) ? true : false;
		} catch (Exception e) {
		}
		return true;
	}
}
