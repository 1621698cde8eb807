/*
 * Supplies a JFace tree with one workspace root, the projects under a workspace or under an owning
 * project, and the children of model elements, passing every child list through the
 * CheckedTreeFilter and dropping entries that are not IElement. getChildren and hasChildren run
 * the same lookups, but hasChildren stops at the first non-empty result and answers true for any
 * Workspace without filtering. The workspace used as root and for project ownership is fixed at
 * construction.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class HierarchyTreeContentProvider implements ITreeContentProvider {

    private CheckedTreeFilter filter = null;
    private Workspace workspace;

    /**
     * Takes the workspace from ProductHelper.
     */
    public HierarchyTreeContentProvider(CheckedTreeFilter filter) {
	this.filter = filter;
	workspace = ProductHelper.getWorkspace();
    }

    // Allows passing in an alternate workspace source
    public HierarchyTreeContentProvider(CheckedTreeFilter filter, Workspace workspace) {
	this.filter = filter;
	this.workspace = workspace;
    }

    @Override
    public Object[] getChildren(Object parentElement) {

	// Each matching instanceof branch appends to this one list, so an object of more than one of
	// these types gets all their filtered children, in branch order.
	List allList = new ArrayList();

	// get the children, filter them, and add to list.
	if (parentElement instanceof Workspace) {
	    Workspace w = (Workspace) parentElement;
	    List<? extends IProject> topProjects = w.getProjects();
	    List filtered = getFilterChildren(topProjects);
	    allList.addAll(filtered);
	}

	if (parentElement instanceof IProject) {
	    IProject parentProject = (IProject) parentElement;
	    // Owned projects are looked up through the workspace field, not through the parent itself.
	    List<? extends IProject> projects = workspace.getProjectsOwnedBy(parentProject);
	    List filtered = getFilterChildren(projects);
	    allList.addAll(filtered);
	}

	if (parentElement instanceof IElement) {
	    IElement element = (IElement) parentElement;
	    List filtered = getFilterChildren(element.getChildren());
	    allList.addAll(filtered);
	}

	return allList.toArray();
    }

    /**
     * Keeps only IElement entries that the filter accepts, in their original order; the filter
     * must be non-null whenever the list holds an IElement.
     */
    protected List getFilterChildren(List children) {

	List list = new ArrayList();

	for (Object object : children) {
	    if (object instanceof IElement) {

		IElement element = (IElement) object;

		if (filter.isValid(element)) {
		    list.add(element);
		}
	    }
	}
	return list;
    }

    @Override
    public Object getParent(Object element) {
	// Anything that is not an IElement, such as a plain workspace object, has no parent here.
	if (element instanceof IElement) {
	    IElement object = (IElement) element;
	    return object.getOwner();
	}

	return null;
    }

    @Override
    public boolean hasChildren(Object element) {

	// A workspace always shows an expander, even if every project is filtered out and getChildren
	// returns an empty array.
	if (element instanceof Workspace) {
	    return true;
	}

	List allChildren = new ArrayList();

	// Returns true as soon as one branch finds a filtered child, without running the later branch.
	if (element instanceof IProject) {
	    List<? extends IProject> projects = workspace.getProjectsOwnedBy((IProject) element);
	    List filtered = getFilterChildren(projects);
	    allChildren.addAll(filtered);

	    if (allChildren.size() > 0) {
		return true;
	    }
	}

	if (element instanceof IElement) {
	    IElement object = (IElement) element;
	    List filtered = getFilterChildren(object.getChildren());
	    allChildren.addAll(filtered);

	    if (allChildren.size() > 0) {
		return true;
	    }
	}

	return false;
    }

    // This method should always return Workspace as the workspace
    // cannot be filtered.
    @Override
    public Object[] getElements(Object inputElement) {

	// The input element is ignored; the root is the workspace chosen at construction.
	List list = new ArrayList();

	list.add(workspace);

	return list.toArray();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
