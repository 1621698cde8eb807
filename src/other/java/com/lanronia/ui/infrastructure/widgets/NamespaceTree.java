/*
 * Shows the workspace, its projects and, optionally, model elements of chosen types as a JFace
 * tree, and tracks the namespace the user picks. The viewer input is a placeholder: the content
 * provider always makes the workspace the single root, gives it every project that passes
 * includeProject, and gives each project the projects it owns plus cached elements of the types in
 * typesToInclude that belong to it. populateTree sets the input, expands everything and preselects
 * the item holding namespace, so setTypesToInclude, setIncludeReferenceObjectProjects and
 * setNamespace belong before it. Afterwards the selection listener keeps namespace in step with
 * the user's choice.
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

public class NamespaceTree extends TreeViewer 
{
	
	private Tree tree;
	private INamespace namespace;
	/**
	 * Type names whose cached elements are listed under their projects; null adds no elements.
	 */
	private List<String> typesToInclude;
	/**
	 * When true, includeProject keeps projects in the reference object hierarchy; the default
	 * false hides them.
	 */
	private boolean includeReferenceObjectProjects = false;
	
	public NamespaceTree(Composite parent, int style) 
	{
		super(parent,style);
		this.tree = super.getTree();
		
		GridData gd = new GridData();
		gd.widthHint = 515;
		gd.heightHint = 100;
		tree.setLayoutData(gd);

		this.setLabelProvider(new NamespaceTreeLabelProvider());
		this.setContentProvider(new NamespaceTreeContentProvider());
		setSorter(new WorkspaceSorter());
		// Clearing namespace first means that choosing an item whose data is not an INamespace,
		// such as a model element, leaves namespace null rather than the previous choice.
		getTree().addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{
				NamespaceTree.this.setNamespace(null);
				Object o = ((TreeItem)event.item).getData();
				if (o instanceof INamespace)
				{
					NamespaceTree.this.setNamespace((INamespace) o);
				}					
			}
		});
		
	}

	/**
	 * @see org.eclipse.jface.viewers.StructuredViewer#getTree()
	 */
	@Override
	public Tree getTree() 
	{
		// Fetches the control lazily so calls made before the constructor assigns the field still
		// get it.
		if (tree == null)
		{
			tree = super.getTree();
		}
		return tree;
	}	
	
	public void populateTree()
	{
		// The string itself is never read; getElements returns only the workspace whatever the
		// input is.
		this.setInput("root");
		expandAll();
		tree.setTopItem(tree.getItem(0));
		setDefault(tree.getItem(0));
	}	

	/**
	 * Depth-first identity search for namespace: a match at this item or a direct child is
	 * selected, a matching child is also scrolled to the top, and each non-matching child is
	 * searched recursively.
	 */
	private void setDefault(TreeItem treeItem) 
	{
		if (treeItem.getData() != namespace)
		{
			TreeItem[] items = treeItem.getItems();
			for(TreeItem item: items)
			{
				if (item.getData() == namespace)
				{
					tree.setSelection(new TreeItem[]{item});
					tree.setTopItem(item);
					return;
				}
				else
				{
					setDefault(item);
				}
			}
		}
		else
		{
			tree.setSelection(new TreeItem[]{treeItem});
		}			
	}

	/**
	 * @param project the project
	 * @return true if the project should be in the result; otherwise false
	 */
	private boolean includeProject(IProject project) 
	{
		// include all Reference Object projects if requested
		if (this.isIncludeReferenceObjectProjects())
		{
			return true;
		}
		
		// don't include projects in the Reference Object Hierarchy unless specifically requested
		if (ReferenceObjectTypeHelper.isInReferenceObjectHierarchy(project))
		{
			return false;
		}
		
		return true;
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
	 * @return the typesToInclude
	 */
	public List<String> getTypesToInclude() 
	{
		return typesToInclude;
	}

	/**
	 * @param typesToInclude the typesToInclude to set
	 */
	public void setTypesToInclude(List<String> typesToInclude) 
	{
		this.typesToInclude = typesToInclude;
	}

	private class NamespaceTreeLabelProvider extends LabelProvider
	{
		/** 
		 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element) 
		{
			if (element instanceof INamed)
			{
				INamed ween = (INamed)element;
				return ween.getName();
			}
			else 
			{
				// Fallback label for elements that are not INamed.
				return "Undefined";
			}
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
		 */
		@Override
		public Image getImage(Object element) 
		{
			return UiProductHelper.getIcon(element);
		}
	}
	
	public class NamespaceTreeContentProvider implements ITreeContentProvider 
	{
		/**
		 * Example: with typesToInclude holding one type name, a project's children are the
		 * projects it owns that pass includeProject, followed by every cached element of that type
		 * whose project isSame as it; any element that is neither a Workspace nor an IProject gets
		 * null.
		 */
		public Object[] getChildren(Object parentElement) 
		{
			if( parentElement instanceof Workspace)
			{
				List<Object> l = new ArrayList<Object> ();
		
				Workspace workspace = ProductHelper.getWorkspace();
				// Children come from the workspace returned by ProductHelper, not from the
				// parentElement argument.
				for (IProject proj: workspace.getProjects())
				{
					if (includeProject(proj))
					{
						l.add(proj);
					}
				}
				return l.toArray();
			}
			else if (parentElement instanceof IProject)
			{
				IProject project = (IProject)parentElement;
	
				List<Object> list = new ArrayList<Object>();
				Workspace workspace = ProductHelper.getWorkspace();			
				for (IProject proj: workspace.getProjectsOwnedBy(project))
				{
					if (includeProject(proj))
					{
						list.add(proj);
					}
				}

				if (typesToInclude != null)
				{
					for (String typeName: typesToInclude)
					{
						// Each type name costs one cache lookup per project whose children are
						// requested, scanning every element of that type.
						List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType(typeName);
						for (IVersionableElement ele: elements)
						{
							if (ele.getProject().isSame(project))
							{
								list.add(ele);
							}
						}
					}
				}
				return list.toArray();
			}
			else
			{
				return null;
			}		
		}
	
		public Object getParent(Object element) 
		{
			return null;
		}
	
		public boolean hasChildren(Object element) 
		{
			// Always true, so every node, leaf elements included, offers expansion; getChildren
			// then decides what actually appears.
			return true;
		}
	
		/**
		 * The single root is the workspace, so populateTree can rely on getItem(0) being the
		 * workspace item.
		 */
		public Object[] getElements(Object inputElement) 
		{
			List<Object> l = new ArrayList<Object> ();
			l.add(ProductHelper.getWorkspace());
			return l.toArray();
		}
	
		public void dispose() 
		{
		}
	
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
		}
	}

	/**
	 * @return the isIncludeReferenceObjectProjects
	 */
	public boolean isIncludeReferenceObjectProjects() 
	{
		return includeReferenceObjectProjects;
	}

	/**
	 * @param includeReferenceObjectProjects the includeReferenceObjectProjects to set
	 */
	public void setIncludeReferenceObjectProjects(boolean includeReferenceObjectProjects) 
	{
		this.includeReferenceObjectProjects = includeReferenceObjectProjects;
	}
}
