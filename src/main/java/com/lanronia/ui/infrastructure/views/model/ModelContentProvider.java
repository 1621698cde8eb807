/*
 * Extends the workspace tree so that each tree element also shows the proxy diagrams whose
 * namespace XMI ID equals the element's id. Diagram nodes are listed before the inherited
 * children, and every created node is registered with the inherited element map.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.List;

public class ModelContentProvider extends WorkspaceContentProvider
{
	public ModelContentProvider(RootDisplayType displayType)
	{
		super(displayType);
	}

	@Override
	public boolean hasChildren(Object o)
	{
		// When the inherited provider finds no children, diagrams are searched; this builds and
		// registers diagram nodes that are then thrown away.
		boolean hasChildren = super.hasChildren(o);

		if (hasChildren)
			return true;
		else if (o instanceof TreeElement)
		{
			TreeElement parentTree = (TreeElement) o;
			List<TreeElement> elements = new ArrayList<TreeElement>();
			getDiagrams(parentTree, elements);
			return !elements.isEmpty();
		}
		else
			return false;
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		List<TreeElement> elements = new ArrayList<TreeElement>();
		Object[] children = super.getChildren(parentElement);
		if (parentElement instanceof TreeElement)
		{
			TreeElement parentTree = (TreeElement) parentElement;
			getDiagrams(parentTree, elements);
		}
		// Inherited children that are not TreeElements are dropped from the result.
		for (int i = 0; i < children.length; i++)
		{
			Object object = children[i];
			if (object instanceof TreeElement)
				elements.add((TreeElement) object);
		}
		return elements.toArray();
	}

	private void getDiagrams(TreeElement parentTree, List<TreeElement> elements)
	{
		String id = parentTree.id();
		// Scans every proxy diagram in the workspace on each call, so cost grows with the total
		// number of diagrams, not with the size of this node.
		List<IProxyDiagram> proxys = ProxyDiagramManager.getDiagramsInWorkspace();
		for (IProxyDiagram proxy : proxys)
		{
			if (id.equals(proxy.getNamespaceXMIID()))
			{
				DiagramTreeElement treeDiagram = new DiagramTreeElement(parentTree, proxy);
				elements.add(treeDiagram);
				addElementToMap(treeDiagram);
			}
		}
	}
}
