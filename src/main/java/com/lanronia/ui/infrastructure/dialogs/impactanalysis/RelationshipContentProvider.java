/*
 * Supplies a JFace tree viewer with a fixed list of relationship categories as top-level nodes,
 * and hands each category's children over to that category's own getChildren. getElements looks up
 * the top-level array by the input's string form, so only an input whose toString is "root"
 * produces the categories; any other input gives an empty tree. The category objects are created
 * once with the provider and shared by every call. The shown categories report no children until
 * an element has been set on them.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import java.util.HashMap;

import org.apache.commons.collections.FastHashMap;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RelationshipContentProvider implements ITreeContentProvider {

	private static final String ROOT_NODE = "root";

	private WorkspaceHierarchy workspaceHierarchy = new WorkspaceHierarchy();
	private DiagramUsage diagramUsage = new DiagramUsage();
	private Connections connections = new Connections();
	private FamilyHierarchy familyHierarchy = new FamilyHierarchy();
	private Links links = new Links();
	private Usages usages = new Usages();
	private Bindings bindings = new Bindings();
	private Mappings mappings = new Mappings();
	private UniversalMappings universalMappings = new UniversalMappings();

	/**
	 * This array's order is the order the categories appear at the top of the tree, and it differs
	 * from the field order.
	 */
	private Object[] rootElements = { workspaceHierarchy, diagramUsage,
			familyHierarchy, connections, links, usages, bindings, mappings, universalMappings };

	// root elements are looked up by the string form of the viewer input
	private HashMap<String,Object[]> map = new FastHashMap(); 

	public RelationshipContentProvider() {
		// The categories are registered under the key that getElements matches against the viewer
		// input's toString.
		map.put(ROOT_NODE, rootElements);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FamilyHierarchy) {
			return getFamilyHierarchyChildren();
		} else if (parentElement instanceof Connections) {
			return getConnectionTypeChildren();
		} else if (parentElement instanceof Links) {
			return getLinkageTypeChildren();
		} else if (parentElement instanceof Usages) {
			return getUsageTypeChildren();
		} else if (parentElement instanceof Bindings) {
			return getBindingChildren();
		} else if (parentElement instanceof Mappings) {
			return getMappingChildren();
		} else if (parentElement instanceof Connections.ConnectionsSub) {
			return ((Connections.ConnectionsSub) parentElement).getChildren();
		} else if (parentElement instanceof UniversalMappings) {
			return getUniversalMappingChildren();
		}
		// Any type without a branch above, such as WorkspaceHierarchy, DiagramUsage or the items
		// under a category, ends up here with no children.
		return new Object[] {};
	}

	public Object getParent(Object element) {
		// No parent links are kept, so the viewer cannot walk upward from an element.
		return null;
	}

	public boolean hasChildren(Object element) {
		// Every node shows an expander, even one whose getChildren later turns out empty.
		return true;
	}

	public Object[] getElements(Object inputElement) {
		// A null input throws here, because toString is called on it.
		Object[] children = map.get(inputElement.toString());
		return children == null ? new Object[0] : children;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	
	}

	/**
	 * These helpers read from the provider's own category fields, not from the element the viewer
	 * passed in, so a different instance of the same category type still gets these fields'
	 * children.
	 */
	private Object[] getConnectionTypeChildren() {
		return connections.getChildren();
	}

	private Object[] getLinkageTypeChildren() {
		return links.getChildren();
	}

	private Object[] getUsageTypeChildren() {
		return usages.getChildren();
	}

	private Object[] getFamilyHierarchyChildren() {

		return familyHierarchy.getChildren();

	}

	private Object[] getBindingChildren() {
		return bindings.getChildren();

	}

	private Object[] getMappingChildren() {
		return mappings.getChildren();
	}

	private Object[] getUniversalMappingChildren() {
		return universalMappings.getChildren();
	}
}
