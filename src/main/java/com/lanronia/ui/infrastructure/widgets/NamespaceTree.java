/*
 * A JFace tree viewer that shows the workspace as its single root, its projects nested by
 * ownership (optionally without those in the reference-object hierarchy), and, under each project,
 * cached elements of the configured types. The content provider ignores the viewer input and
 * builds children on demand from ProductHelper's workspace and ProductElementCache. Selecting an
 * item records it as the current namespace when it is an INamespace; populateTree fills and
 * expands the tree, then reselects the item holding that namespace. typesToInclude and
 * includeReferenceObjectProjects are read while children are built, so they should be set before
 * populateTree.
 */
package com.lanronia.ui.infrastructure.widgets;

import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Namespace tree displays the Workspace: Projects and Elements
 * of the included types
 */
public class NamespaceTree extends TreeViewer
{
	private INamespace namespace;
	private Tree tree;
	private List<String> typesToInclude;
	private boolean includeReferenceObjectProjects = false;

	public NamespaceTree(Composite parent, int style)
	{
		super(parent, style);
		tree = super.getTree();

		GridData gd = new GridData();
		// Fixed size hints for the tree in a grid layout: 515 wide, 100 high.
		gd.widthHint = 515;
		gd.heightHint = 100;
		tree.setLayoutData(gd);

		setLabelProvider(new NamespaceTreeLabelProvider());
		setContentProvider(new NamespaceTreeContentProvider());
		setSorter(new WorkspaceSorter());

		Listener listen = new Listener()
		{
			public void handleEvent(Event event)
			{
				// Clearing first means a selected item whose data is not an INamespace, such as an
				// ordinary element, leaves the namespace null.
				setNamespace(null);
				TreeItem item = (TreeItem)event.item;
				Object data = item.getData();
				if(data instanceof INamespace)
				{
					setNamespace((INamespace)data);
				}
			}
		};
		getTree().addListener(SWT.Selection, listen);
	}

	/**
	 * @return The SWT Tree underneath the JFace view
	 */
	public Tree getTree()
	{
		// Falls back to the superclass tree whenever the field is still null, for example if this
		// is called before the constructor body assigns it.
		if (tree == null)
		{
			tree = super.getTree();
		}
		return tree;
	}

	/**
	 * Populate the tree with the Workspace contents
	 */
	public void populateTree()
	{
		// Any input works here since getElements always returns the workspace alone; that also
		// guarantees item 0 exists for the lines below.
		setInput("root");  //$NON-NLS-1$
		expandAll();

		tree.setTopItem(tree.getItem(0));
		setDefault(tree.getItem(0));
	}

	private void setDefault(TreeItem item)
	{
		// Depth-first search from item for the node whose data is the same object as namespace,
		// selecting it; a match among direct children is also scrolled to the top.
		if (item.getData() != namespace)
		{
			for (TreeItem child : item.getItems())
			{
				if (child.getData() == namespace)
				{
					// Set selection and make sure the item is scrolled into view
					tree.setSelection(new TreeItem[] { child });
					tree.setTopItem(child);
					return;
				}
				setDefault(child);
			}
		}
		else
		{
			tree.setSelection(new TreeItem[] { item });
		}
	}

	/**
	 * This is the content provider for the Namespace view.
	 */
	public class NamespaceTreeContentProvider implements ITreeContentProvider
	{
		public Object[] getChildren(Object parentElement)
		{
			// Based on the parent element. Filter and provide the children at
			// the appropriate level
			if(parentElement instanceof Workspace)
			{
				// Top level: each project the workspace lists that passes includeProject.
				List<IProject> topLevelProjects = new ArrayList<IProject>();
				Workspace wspace = ProductHelper.getWorkspace();
				for (IProject proj : wspace.getProjects())
				{
					if(includeProject(proj))
					{
						topLevelProjects.add(proj);
					}
				}
				return topLevelProjects.toArray();
			}
			if(parentElement instanceof IProject)
			{
				IProject parentProject = (IProject)parentElement;

				List<Object> children = new ArrayList<Object>();
				Workspace wspace = ProductHelper.getWorkspace();

				// Owned subprojects are added before cached elements; the WorkspaceSorter set in
				// the constructor decides the displayed order.
				for (IProject proj : wspace.getProjectsOwnedBy(parentProject))
				{
					if(includeProject(proj))
					{
						children.add(proj);
					}
				}
				// With no types configured a project shows only its subprojects.
				if(typesToInclude != null)
				{
					for (String type : typesToInclude)
					{
						for (IVersionableElement fromCache : ProductElementCache.INSTANCE.getElementsByType(type))
						{
							// For each type the whole cache is scanned and only elements whose
							// project isSame as this one are kept, so an element appears only
							// under its own project.
							if(fromCache.getProject().isSame(parentProject))
							{
								children.add(fromCache);
							}
						}
					}
				}
				return children.toArray();
			}
			return null;
		}

		public Object getParent(Object element)
		{
			return null;
		}

		public boolean hasChildren(Object element)
		{
			return true;
		}

		public Object[] getElements(Object inputElement)
		{
			List<Object> elements = new ArrayList<Object>();
			elements.add(ProductHelper.getWorkspace());
			return elements.toArray();
		}

		public void dispose()
		{
			//Not Implemented
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			//Not Implemented
		}

	}

	/**
	 *  Whether the project is shown in the tree
	 */
	private boolean includeProject(IProject proj)
	{
		// The flag overrides the check: when set, every project is shown; otherwise projects in
		// the reference-object hierarchy are hidden.
		if(isIncludeReferenceObjectProjects())
		{
			return true;
		}
		if(!ReferenceObjectTypeHelper.isInReferenceObjectHierarchy(proj))
		{
			return true;
		}
		return false;
	}

	public INamespace getNamespace()
	{
		return namespace;
	}

	public void setNamespace(INamespace namespace)
	{
		this.namespace = namespace;
	}

	/**
	 * The label provider used by the Namespace tree
	 */
	private class NamespaceTreeLabelProvider extends LabelProvider
	{
		public String getText(Object obj)
		{
			if(obj instanceof INamed)
			{
				return ((INamed) obj).getName();
			}
			// Objects that are not INamed get the fixed label "Undefined".
			return "Undefined";
		}

		public Image getImage(Object element)
		{
			//Get the image
			return UiProductHelper.getIcon(element);
		}
	}

	public List<String> getTypesToInclude()
	{
		return typesToInclude;
	}

	public void setTypesToInclude(List<String> typesToInclude)
	{
		this.typesToInclude = typesToInclude;
	}

	/**
	 * @return the includeReferenceObjectProjects
	 */
	public boolean isIncludeReferenceObjectProjects()
	{
		return includeReferenceObjectProjects;
	}

	/**
	 * @param includeReferenceObjectProjects the includeReferenceObjectProjects to set
	 */
	public void setIncludeReferenceObjectProjects(
			boolean includeReferenceObjectProjects)
	{
		this.includeReferenceObjectProjects = includeReferenceObjectProjects;
	}

}
