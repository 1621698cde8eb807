/*
 * Lists the named elements among a namespace's elements, and adds namespace events to element
 * operations: adding, inserting or reordering a named element also tells
 * NamespaceModifiedEventDispatcher's listeners. Package paths written with "::" are walked from
 * the current element, reusing an owned package for each segment and creating the missing ones.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element that owns named elements.
 */
public class Namespace extends NamedElement implements INamespace
{
	public static final int VISIBILITY_PRIVATE = 1;

	public List<INamedElement> getOwnedElements()
	{
		// Keeps getElements' order; the list is new on each call, so changing it leaves the
		// namespace unchanged.
		List<INamedElement> owned = new ArrayList<INamedElement>();
		for (IElement element : getElements())
		{
			if (element instanceof INamedElement)
				owned.add((INamedElement) element);
		}
		return owned;
	}

	public long getOwnedElementCount()
	{
		return getOwnedElements().size();
	}

	public List<INamed> getOwnedElementsByName(String name)
	{
		List<INamed> named = new ArrayList<INamed>();
		for (INamedElement element : getOwnedElements())
		{
			// A null name gives an empty list.
			if (name != null && name.equals(element.getName()))
				named.add(element);
		}
		return named;
	}

	@Override
	public void addElement(IElement element)
	{
		super.addElement(element);
		// The event goes out only when, after super.addElement, the element is owned by this
		// namespace's current element.
		if (element instanceof INamedElement && element.getOwner() == getCurrent())
			NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace((INamespace) getCurrent(), (INamedElement) element);
	}

	/**
	 * Adds the element at the position among the owned elements.
	 */
	public void insertElement(IElement elem, int pos)
	{
		if (elem == null)
			return;
		IElement current = (IElement) getCurrent();
		// A false pre event leaves the element where it was; the old owner is read before addChild
		// moves it, so the child added event can name it.
		if (!ElementModifiedEventDispatcher.INSTANCE.firePreChildAdded(current, elem))
			return;
		IVersionableElement oldOwner = elem.getOwner();
		addChild(elem, pos);
		ElementModifiedEventDispatcher.INSTANCE.fireChildAdded(current, oldOwner instanceof IElement ? (IElement) oldOwner : null, elem);
		// Unlike addElement, this fires for any named element without checking its owner.
		if (elem instanceof INamedElement)
			NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace((INamespace) current, (INamedElement) elem);
	}

	@Override
	public void reorderElement(IElement childToMove, IElement childToPreceed)
	{
		super.reorderElement(childToMove, childToPreceed);
		if (childToMove instanceof INamedElement)
			NamespaceModifiedEventDispatcher.INSTANCE.fireElementOrderChanged((INamespace) getCurrent(), (INamedElement) childToMove);
	}

	/**
	 * The owned elements that are not private.
	 */
	public List<INamedElement> getVisibleMembers()
	{
		List<INamedElement> visible = new ArrayList<INamedElement>();
		for (INamedElement element : getOwnedElements())
		{
			if (element.getVisibility() != VISIBILITY_PRIVATE)
				visible.add(element);
		}
		return visible;
	}

	public long getVisibleMemberCount()
	{
		return getVisibleMembers().size();
	}

	public void addVisibleMember(INamedElement elem)
	{
		addElement(elem);
	}

	public void removeVisibleMember(INamedElement elem)
	{
		removeElement(elem);
	}

	/**
	 * Finds or creates the packages of a "::" separated path below this namespace, and returns
	 * the innermost. With bRemovePackageName the last segment names an element, not a package.
	 */
	public IPackage createPackageStructure(String packageStructureName, boolean bRemovePackageName)
	{
		return createPackageStructure2(packageStructureName, bRemovePackageName).getParamTwo();
	}

	/**
	 * As createPackageStructure; also gives the packages it created.
	 */
	public ETPairT<List<IElement>, IPackage> createPackageStructure2(String packageStructureName, boolean bRemovePackageName)
	{
		List<IElement> created = new ArrayList<IElement>();
		List<String> names = new ArrayList<String>();
		// Blank segments are dropped, so "A:: ::B" gives A and B; with bRemovePackageName the last
		// remaining segment goes, so "A::B::Cls" walks A and B.
		for (String name : packageStructureName.split(NamedElement.SEPARATOR))
		{
			if (name.trim().length() > 0)
				names.add(name.trim());
		}
		if (bRemovePackageName && !names.isEmpty())
			names.remove(names.size() - 1);

		INamespace space = (INamespace) getCurrent();
		// With no segments left, the result is this namespace when it is a package, else null.
		IPackage pack = space instanceof IPackage ? (IPackage) space : null;
		for (String name : names)
		{
			pack = null;
			// Only a package is reused; an owned element of that name and any other type is passed
			// over, and a new package is made beside it.
			for (INamed owned : space.getOwnedElementsByName(name))
			{
				if (owned instanceof IPackage)
				{
					pack = (IPackage) owned;
					break;
				}
			}
			if (pack == null)
			{
				Package newPackage = new Package();
				newPackage.establishAttributes();
				newPackage.setName(name);
				ProductElementCache.INSTANCE.addElement(newPackage);
				space.addElement(newPackage);
				// Only packages made here go into created; those found along the path are left
				// out.
				created.add(newPackage);
				pack = newPackage;
			}
			space = pack;
		}
		return new ETPairT<List<IElement>, IPackage>(created, pack);
	}
}
