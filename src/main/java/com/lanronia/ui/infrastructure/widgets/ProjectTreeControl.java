/*
 * Builds a plain SWT tree rooted at the workspace so a caller can pick a project from it.
 * populateTree adds one root item holding the Workspace, then recursively adds the projects owned
 * by each shown project, keeping only those that pass includeInDisplay and recording each in
 * projectTreeItems. The nature filter, bDisplayModels and namespace must be set before
 * populateTree runs, because they decide which items appear and which one is preselected.
 */
package com.lanronia.ui.infrastructure.widgets;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProjectTreeControl 
{
	/**
	 * Preselection target compared by identity in setDefault; also the fallback for getProject
	 * when nothing is selected.
	 */
	private Object namespace;
	private Tree tree;
	private boolean bDisplayModels = false;
	private List<Nature> projectNaturesToInclude = new ArrayList<Nature> ();
	/**
	 * Project items added by populateTree, excluding the workspace root item; read by
	 * modelsAvailableForSelection.
	 */
	private List<TreeItem> projectTreeItems = new ArrayList<TreeItem> ();



	public ProjectTreeControl(Composite parent)
	{
		tree = new Tree(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			
		GridData gd = new GridData();
		gd.widthHint = 500;
		gd.heightHint = 100;
		tree.setLayoutData(gd);

	}

	public ProjectTreeControl(Composite parent, boolean bDisplayModels)
	{
		this(parent);	
		this.bDisplayModels = bDisplayModels;
	}
	
	public ProjectTreeControl(Composite parent, boolean bDisplayModels, List<Nature> natures)
	{
		this(parent);	
		this.bDisplayModels = bDisplayModels;
		// The caller's list is kept rather than copied, so addNature and clear change that list
		// too.
		this.projectNaturesToInclude = natures;
	}	

	public Tree getTree()
	{
		return this.tree;
	}
	
	public Object getNamespace() 
	{
		return namespace;
	}
	
	/**
	 * Reads the first selected item, or the namespace if nothing is selected; yields null when
	 * that object is not an IProject, for example when the workspace root item is selected.
	 */
	public IProject getProject()
	{
		TreeItem[] sel = tree.getSelection();
		if (sel.length > 0)
		{
			return getProject(sel[0].getData());
		}
		return getProject(namespace);
	}
	
	private IProject getProject(Object o)
	{
		return (o instanceof IProject) ? (IProject) o : null;
	}

	public void setNamespace(Object namespace) 
	{
		this.namespace = namespace;
	}
	

	public void populateTree()
	{
		this.projectTreeItems.clear();
		
		Workspace work = ProductHelper.getWorkspace();
		TreeItem item = new TreeItem(tree, SWT.NONE );
		item.setText(work.getName());
		item.setData(work);
		
		//display properly in explorer
		WorkspaceTreeElement proxy = new WorkspaceTreeElement(null, work);
		item.setImage(proxy.getDisplayImage());
		
		// A null owner asks the workspace for the first level of projects, which become children
		// of the workspace item.
		buildProjectTreeItem(item, null);
		tree.getItem(0).setExpanded(true);
		tree.setTopItem(tree.getItem(0));		
		setDefault(tree.getItem(0));
	}
	
	public void addNature(Nature nature)
	{
		projectNaturesToInclude.add(nature);
	}
	
	public void clear()
	{
		tree.removeAll();
		projectNaturesToInclude.clear();
	}

	/**
	 * Depth-first identity search for namespace: if this item holds it, it is selected; otherwise
	 * a direct child holding it is selected and scrolled to the top, and each other child is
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

	private void buildProjectTreeItem(TreeItem parentTreeItem, IProject owningProject) 
	{
		Workspace workspace = ProductHelper.getWorkspace();
		for (IProject ownedProj: workspace.getProjectsOwnedBy(owningProject))
		{
			if (includeInDisplay(ownedProj))
			{
				TreeItem newNode = new TreeItem(parentTreeItem, SWT.NONE);
				newNode.setText(ownedProj.getName());
				newNode.setData(ownedProj);
				
				//display properly in explorer
				ProjectProxyTreeElement proxy = new ProjectProxyTreeElement(null, ownedProj);
				newNode.setImage(proxy.getDisplayImage());

				// Every item that receives a child is shown expanded.
				parentTreeItem.setExpanded(true);
				this.projectTreeItems.add(newNode);
						
				buildProjectTreeItem(newNode, ownedProj);
			}
		}
	}
	
	/**
	 * Example: with bDisplayModels false only natureless projects pass, and those always pass the
	 * nature check, so the list matters only when bDisplayModels is true.
	 */
	private boolean includeInDisplay(IProject project)
	{
		// remove anything of type design center
		if (project.getType() == ProjectType.DesignCenter)
		{
			return false;
		}
	
		if (! bDisplayModels)
		{
			// if we do not want models only show natureless projects
	
			if (project.getNature() != Nature.NATURELESS)
			{
				return false;
			}
		}

		if (this.projectNaturesToInclude.isEmpty())
		{
			// if we have no filter on project nature then include it
			return true;
		}
		else
		{
			// either it is a natureless project or its nature matches one in our list
			if (project.getNature() == Nature.NATURELESS || this.projectNaturesToInclude.contains(project.getNature()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True as soon as any recorded project item counts as a model under ProjectRules; false when
	 * no project items were added.
	 */
	public boolean modelsAvailableForSelection()
	{
		ProjectRules helper = new ProjectRules();
		for(TreeItem item: projectTreeItems)
		{
			Object data = item.getData();
			helper.setProject(data);
			if (helper.isModel())
			{
				return true;
			}
		}
		
		return false;
	}

}
