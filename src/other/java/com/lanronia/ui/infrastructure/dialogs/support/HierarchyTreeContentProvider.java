/*
 * Feeds a tree viewer whose single root is a Workspace and whose lower levels are filtered through
 * a CheckedTreeFilter. getChildren and hasChildren both pass candidate lists through
 * getFilterChildren, so the tree shows only the elements the filter accepts. Projects below a
 * project come from the stored workspace's ownership lookup, and other nodes come from
 * IElement.getChildren. The root returned by getElements is the stored workspace, whatever input
 * the viewer has.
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

	public HierarchyTreeContentProvider(CheckedTreeFilter filter) {
		super();
		this.filter = filter;
		// The single-argument constructor takes the workspace from ProductHelper. The other
		// constructor lets the caller supply it.
		workspace = ProductHelper.getWorkspace();
	}

	public HierarchyTreeContentProvider(CheckedTreeFilter filter, Workspace workspace) {
		super();
		this.filter = filter;
		this.workspace = workspace;
	}
	

	@Override
	public Object[] getChildren(Object parentElement) {

		List allList = new ArrayList();
			
		// These three checks are independent, so an object that matches more than one gets
		// children from each check added to the same list.
		if (parentElement instanceof Workspace) {
			Workspace w = (Workspace)parentElement;
			List<? extends IProject> topProjects = w.getProjects();
			List filtered = getFilterChildren(topProjects);
			allList.addAll(filtered);
		}
		
		if (parentElement instanceof IProject) {
			IProject parentProject = (IProject) parentElement;
			// Owned projects are looked up in the stored workspace, not in the workspace shown at
			// the root.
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
	 * Keeps only IElement entries that filter.isValid accepts and silently drops any other object.
	 * A null filter causes an exception here.
	 */
	protected List getFilterChildren(List children) {

		List list = new ArrayList();
		for (Object object : children) {
			if (object instanceof IElement) {
				IElement element = (IElement) object;
				if (filter.isValid(element)) list.add(element);
			}
		}
		return list;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IElement) {
			IElement object = (IElement)element;
			// The parent is the element's owner, not the project that getChildren lists it under.
			return object.getOwner();
        }
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		
		// The workspace always claims children, even when no project passes the filter.
		if (element instanceof Workspace) {
			return true;
		}
		
		List allChildren = new ArrayList();
		if (element instanceof IProject) {
			List<? extends IProject> projects = workspace.getProjectsOwnedBy((IProject)element);
			List filtered = getFilterChildren(projects);
			allChildren.addAll(filtered);
			// hasChildren runs the same filtering as getChildren, so it answers true only if at
			// least one visible child exists.
			if (allChildren.size() > 0) return true;
		}
		
		if (element instanceof IElement) {
			IElement object = (IElement) element;
			List filtered = getFilterChildren(object.getChildren());
			allChildren.addAll(filtered);
			if (allChildren.size() > 0) return true;
		}
		
		
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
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
