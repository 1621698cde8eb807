package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.List;

/**
 * A node of the owner tree shown for the universal mappings of an element. It stands for the
 * workspace, an element of the workspace or an external mapped object, named by its XMI ID.
 */
public interface IHierarchyProxy
{
	public String getXMIID();

	public String getName();

	/**
	 * The element or external mapped object this node stands for, or null for the workspace.
	 */
	public IVersionableElement getObject();

	public boolean isWorkspace();

	public Workspace getWorkspace();

	public boolean isExternalMappedObject();

	/**
	 * The EMO type of the external mapped object, or 0 for anything else.
	 */
	public int getEmoType();

	public String getEmoLabel();

	public boolean isTopLevel();

	public void setParent(IHierarchyProxy parent);

	public void addChild(IHierarchyProxy child);

	public boolean hasChild(IHierarchyProxy child);

	public List<IHierarchyProxy> getChildren();
}
