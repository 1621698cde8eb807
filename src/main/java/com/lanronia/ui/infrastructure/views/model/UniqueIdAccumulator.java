/*
 * Gathers the ids of tree nodes that are tied to model elements, using the workspace content
 * provider to find the nodes. Ids pile up in one list across calls, so results from several
 * elements add together. `addParentIds` follows owners, tree parents, relationship targets and the
 * provider's parent, then returns the collected list.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UniqueIdAccumulator {
	
	private final WorkspaceContentProvider provider;
	/**
	 * Never cleared, so an accumulator collects ids over its whole life.
	 */
	private final ETArrayList<String> ids = new ETArrayList<String>();
	
	public UniqueIdAccumulator(WorkspaceContentProvider provider) {
		this.provider = provider;
	}
	
	/**
	 * Read-only view over the live list, so it shows ids added later too.
	 */
	public List<String> getIds() {
		return Collections.unmodifiableList(ids);
	}
	
	/**
	 * One element can show up at several tree nodes, and each node's id is added.
	 */
	public void addElementIds(IVersionableElement element) {
		Collection<TreeElement> treeElements = findTreeElements(element);
		if (treeElements.isEmpty()) {
			return;
		}
		
		for (Iterator iter = treeElements.iterator(); iter.hasNext();) {
			TreeElement treeElement = (TreeElement) iter.next();
			ids.add(treeElement.id());
		}
	}
	
	/**
	 * Returns the internal list itself, not the read-only view from `getIds`.
	 */
	public List<String> addParentIds(Object child) {
		if (child instanceof IElement) {
			IElement element = (IElement)child;
			IVersionableElement owner = element.getOwner();
			if (owner != null) {
				// The owner's XMI id is added as it stands, whether or not the owner has a tree
				// node.
				ids.add(owner.getXMIID());
			}
			Collection<TreeElement> treeElements = findTreeElements(element);
			for (Iterator iter = treeElements.iterator(); iter.hasNext();) {
				TreeElement treeElement = (TreeElement) iter.next();
				// Adds the parent node's id for every place the child appears in the tree.
				ids.add(treeElement.getParent().id());
			}
			
			if (child instanceof IDirectedRelationship) {
				IDirectedRelationship relationship  = (IDirectedRelationship)child;
				// For a directed relationship, each target's XMI id is added too.
				for (Iterator iter = relationship.getTargets().iterator(); iter.hasNext();) {
					IElement target = (IElement) iter.next();
					ids.add(target.getXMIID());
				}
			}
		}
		
		Object parent = provider.getParent(child);
		if (parent instanceof IElement) {
			Collection<TreeElement> treeElements = findTreeElements((IElement)parent);
			for (Iterator iter = treeElements.iterator(); iter.hasNext();) {
				TreeElement treeElement = (TreeElement) iter.next();
				ids.add(treeElement.id());
			}
		} 
		else if (parent instanceof GroupTreeFolder) {
			addParentIds(((TreeElement)parent).getParent());
		} 
		else if (parent instanceof TreeElement) {
			ids.add(((TreeElement)parent).id());
		} 
		else if (parent instanceof IElementGM) {
			ids.add(((IElementGM)parent).getElementID());
		}
		
		ids.removeDuplicates();
		return ids;
	}
	
	/**
	 * Protected so that subclasses can change how tree nodes are found for an element.
	 */
	protected Collection<TreeElement> findTreeElements(IVersionableElement element) {
		return provider.findTreeElements(element);
	}
}
