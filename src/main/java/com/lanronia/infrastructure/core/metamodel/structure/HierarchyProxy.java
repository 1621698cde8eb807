package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the universal mapping tree. The object is looked up by its XMI ID when asked for, in
 * the workspace first and then among the external mapped objects.
 */
public class HierarchyProxy implements IHierarchyProxy
{
	private final String xmiId;

	private IHierarchyProxy parent = null;

	private final List<IHierarchyProxy> children = new ArrayList<IHierarchyProxy>();

	/**
	 * mapped is true for the mapped objects themselves and false for the owners above them; both
	 * are kept alike.
	 */
	public HierarchyProxy(String xmiId, boolean mapped)
	{
		this.xmiId = xmiId;
	}

	public String getXMIID()
	{
		return xmiId;
	}

	public String getName()
	{
		if (isWorkspace())
		{
			return getWorkspace().getName();
		}
		IVersionableElement object = getObject();
		if (object instanceof IExternalMappedObject)
		{
			return getEmoLabel();
		}
		if (object instanceof INamed)
		{
			return ((INamed) object).getName();
		}
		return xmiId;
	}

	public IVersionableElement getObject()
	{
		IVersionableElement object = ProductElementCache.INSTANCE.getElementByID(xmiId);
		if (object == null)
		{
			object = UniversalMappingManager.INSTANCE.getExternalMappedObject(xmiId);
		}
		return object;
	}

	public boolean isWorkspace()
	{
		Workspace workspace = getWorkspace();
		return workspace != null && xmiId.equals(workspace.getUniqueId());
	}

	public Workspace getWorkspace()
	{
		return CoreProductManager.instance().getCoreProduct().getWorkspaceManager().getWorkspace();
	}

	public boolean isExternalMappedObject()
	{
		return getObject() instanceof IExternalMappedObject;
	}

	public int getEmoType()
	{
		IVersionableElement object = getObject();
		return object instanceof IExternalMappedObject ? ((IExternalMappedObject) object).getEmoType() : 0;
	}

	public String getEmoLabel()
	{
		IVersionableElement object = getObject();
		return object instanceof IExternalMappedObject ? ((IExternalMappedObject) object).getEmoLabel() : ""; //$NON-NLS-1$
	}

	public boolean isTopLevel()
	{
		return parent == null;
	}

	public void setParent(IHierarchyProxy parent)
	{
		this.parent = parent;
	}

	/**
	 * The child gets this node as its parent.
	 */
	public void addChild(IHierarchyProxy child)
	{
		children.add(child);
		child.setParent(this);
	}

	public boolean hasChild(IHierarchyProxy child)
	{
		return children.contains(child);
	}

	public List<IHierarchyProxy> getChildren()
	{
		return children;
	}
}
