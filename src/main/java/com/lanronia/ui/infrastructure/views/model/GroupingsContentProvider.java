/*
 * Supplies tree content in which each project's contents are grouped into folders by element type
 * and by diagram type, with the projects it owns listed above the folders as proxy nodes.
 * Expanding an IProject or a ProjectProxyTreeElement goes through getProjectChildren, which builds
 * the sub-project proxies and folders, attaches the folders to the proxy and registers all
 * children with the inherited element map. getParent later asks that proxy which of its folders
 * holds an element, so parent lookup depends on the project having been expanded. Read-only
 * markers and all other objects are handled by WorkspaceContentProvider.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTypeGroupFolders;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTypeGroupFolders;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ROTreeElementMarker;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupingsContentProvider extends WorkspaceContentProvider
{
	/**
	 * Keyed by project XMI ID, so each project reuses the same grouping object across repeated
	 * expansions; entries are added but never removed here.
	 */
	private final Map<String, ElementTypeGroupFolders> elementTypeFolders = new HashMap<String, ElementTypeGroupFolders>();

	public GroupingsContentProvider(RootDisplayType displayType)
	{
		super(displayType);
	}

	@Override
	public boolean hasChildren(Object object)
	{
		// Proxies always report children, even a project with no owned projects, elements or
		// diagrams, so the viewer always shows an expand arrow for them.
		if (object instanceof ProjectProxyTreeElement)
			return true;
		return super.hasChildren(object);
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		// Checked first, so a read-only marker that is also a project or proxy keeps the inherited
		// behaviour instead of grouping.
		if (parentElement instanceof ROTreeElementMarker)
			return super.getChildren(parentElement);
		if (parentElement instanceof IProject)
		{
			IProject project = (IProject) parentElement;
			// The tree node for a bare IProject is found by its XMI ID and is cast to a proxy, so
			// the project must already have a ProjectProxyTreeElement in the tree.
			return getProjectChildren(getProjectTreeElement(project), project);
		}
		else if (parentElement instanceof ProjectProxyTreeElement)
		{
			ProjectProxyTreeElement projectProxyTreeElement = (ProjectProxyTreeElement) parentElement;
			return getProjectChildren(projectProxyTreeElement, projectProxyTreeElement.getProject());
		}
		else
		{
			return super.getChildren(parentElement);
		}
	}

	private ProjectProxyTreeElement getProjectTreeElement(IProject project)
	{
		return (ProjectProxyTreeElement) findFirstTreeElement(project.getXMIID());
	}

	private Object[] getProjectChildren(ProjectProxyTreeElement parent, IProject owner)
	{
		// Children come back in a fixed order: owned sub-projects, then element-type folders, then
		// diagram-type folders.
		List<TreeElement> children = new ArrayList<TreeElement>();

		for (IProject project : ProductHelper.getWorkspace().getProjectsOwnedBy(owner))
			children.add(new ProjectProxyTreeElement(parent, project));
		ElementCollector<IElement> collector = new ElementCollector<IElement>();
		List<TreeFolder> folders = new ArrayList<TreeFolder>();
		ElementTypeGroupFolders etg = getGroupFolders(owner);

		folders.addAll(etg.getGroupedDescendents(parent, collector.getDescendents(owner)));

		DiagramTypeGroupFolders diagramTypeFolders = new DiagramTypeGroupFolders(parent, owner);
		folders.addAll(diagramTypeFolders.getGroupedDescendents());
		children.addAll(folders);
		// Attaching the folders to the proxy is what lets getParent map an element back to its
		// folder.
		parent.addFolders(folders);
		// Registers the new proxies and folders with the inherited element map, which lookups such
		// as findFirstTreeElement draw on.
		addElementsToMap(children);
		return children.toArray();
	}

	private ElementTypeGroupFolders getGroupFolders(IProject project)
	{
		// Lazily creates one grouping object per project XMI ID; a second call for the same ID
		// returns the instance stored on the first.
		ElementTypeGroupFolders etg = elementTypeFolders.get(project.getXMIID());
		if (etg == null)
		{
			etg = new ElementTypeGroupFolders();
			elementTypeFolders.put(project.getXMIID(), etg);
		}
		return etg;
	}

	@Override
	public Object getParent(Object object)
	{
		if (object instanceof IElement)
		{
			IElement element = (IElement) object;
			IProject project = element.getProject();
			if (project != null)
			{
				// Searches only the folders attached to the project's proxy; when the proxy, the
				// project or a matching folder is missing, the inherited parent is used.
				ProjectProxyTreeElement projectElement = (ProjectProxyTreeElement) findFirstTreeElement(project);
				if (projectElement != null)
				{
					TreeFolder folder = projectElement.getFolderThatContains(element);
					if (folder != null)
						return folder;
				}
			}
		}
		return super.getParent(object);
	}
}
