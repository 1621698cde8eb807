package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with a name, a visibility, a namespace and dependencies.
 */
public class NamedElement extends Element implements INamedElement, INameSyncElement
{
	public static final String NAME = "name";
	public static final String VISIBILITY = "visibility";
	public static final String CLIENT_DEPENDENCY = "clientDependency";
	public static final String SUPPLIER_DEPENDENCY = "supplierDependency";
	public static final String SEPARATOR = "::";
	public static final String NAME_SYNC_ELEMENTS = "nameSynchronizationElements";

	public String getName()
	{
		String name = getAttribute(NAME);
		return name != null ? name : "";
	}

	/**
	 * Renames the element unless a listener vetoes the new name, then announces the change.
	 */
	public void setName(String name)
	{
		INamed current = getCurrent() instanceof INamed ? (INamed) getCurrent() : this;
		if (!NamedElementEventDispatcher.INSTANCE.firePreNameModified(current, new PreNameModifiedData(name)))
			return;
		setAttribute(NAME, name);
		if (name != null && getXMIID() != null)
			ProductElementCache.INSTANCE.updateNameMap(name, getXMIID());
		NamedElementEventDispatcher.INSTANCE.fireNameModified(current);
	}

	/**
	 * The name, as the property views show an element.
	 */
	public String toString()
	{
		return getName();
	}

	/**
	 * The elements whose names follow this element's name.
	 */
	public List<INameSyncElement> getNameSyncElements()
	{
		return new ElementCollector<INameSyncElement>().retrieveElementCollectionWithAttrIDs(this, NAME_SYNC_ELEMENTS, INameSyncElement.class);
	}

	public void addNameSynchronization(List<INameSyncElement> elements)
	{
		ElementNameSynchronizer.addNameSynchronization(elements);
	}

	public void removeNameSynchronization(INameSyncElement element)
	{
		ElementNameSynchronizer.removeNameSynchronization(element);
	}

	/**
	 * Takes the name given to an element it is synchronized with.
	 */
	public void synchronizeName(String name)
	{
		if (name == null ? getName().length() > 0 : !name.equals(getName()))
			setName(name);
	}

	public boolean isRenamable()
	{
		return true;
	}

	/**
	 * The naming of this element.
	 */
	protected NamedElement getNamed()
	{
		return this;
	}

	/**
	 * Whether the name differs from the current one.
	 */
	public boolean doNamesDiffer(String name)
	{
		return name == null ? getName().length() > 0 : !name.equals(getName());
	}

	public int getVisibility()
	{
		return getAttributeValueInt(VISIBILITY);
	}

	public void setVisibility(int vis)
	{
		setAttributeValue(VISIBILITY, vis);
	}

	public INamespace getNamespace()
	{
		IVersionableElement owner = getOwner();
		return owner instanceof INamespace ? (INamespace) owner : null;
	}

	public void setNamespace(INamespace space)
	{
		setOwner(space);
	}

	public void addSupplierDependency(IDependency dep)
	{
		addElementByID(dep, SUPPLIER_DEPENDENCY);
	}

	public void removeSupplierDependency(IDependency dep)
	{
		removeElementByID(dep, SUPPLIER_DEPENDENCY);
	}

	public List<IDependency> getSupplierDependencies()
	{
		return getDependencies(SUPPLIER_DEPENDENCY, null);
	}

	public List<IDependency> getSupplierDependenciesByType(String type)
	{
		return getDependencies(SUPPLIER_DEPENDENCY, type);
	}

	public void addClientDependency(IDependency dep)
	{
		addElementByID(dep, CLIENT_DEPENDENCY);
	}

	public void removeClientDependency(IDependency dep)
	{
		removeElementByID(dep, CLIENT_DEPENDENCY);
	}

	public List<IDependency> getClientDependencies()
	{
		return getDependencies(CLIENT_DEPENDENCY, null);
	}

	public List<IDependency> getClientDependenciesByType(String type)
	{
		return getDependencies(CLIENT_DEPENDENCY, type);
	}

	public long getSupplierDependencyCount()
	{
		return getSupplierDependencies().size();
	}

	public long getClientDependencyCount()
	{
		return getClientDependencies().size();
	}

	private List<IDependency> getDependencies(String attrName, String type)
	{
		List<IDependency> dependencies = new ArrayList<IDependency>();
		for (IVersionableElement element : getElementsByID(attrName))
		{
			if (element instanceof IDependency && (type == null || type.equals(element.getElementType())))
				dependencies.add((IDependency) element);
		}
		return dependencies;
	}

	/**
	 * The names of the owning namespaces below the project and this name, joined by "::".
	 */
	public String getQualifiedName()
	{
		return getFullyQualifiedName(false);
	}

	/**
	 * As getQualifiedName, with the project name in front when useProjName is set.
	 */
	public String getFullyQualifiedName(boolean useProjName)
	{
		StringBuilder name = new StringBuilder(getName());
		IVersionableElement owner = getOwner();
		while (owner instanceof INamed)
		{
			if (owner instanceof IProject && !useProjName)
				break;
			name.insert(0, ((INamed) owner).getName() + SEPARATOR);
			if (owner instanceof IProject)
				break;
			owner = owner.getOwner();
		}
		return name.toString();
	}

	/**
	 * The qualified name with the project name in front.
	 */
	public String getQualifiedName2()
	{
		return getFullyQualifiedName(true);
	}
}
