package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects, as one type, the children of an element or the elements whose ids an attribute of
 * an element lists.
 */
public class ElementCollector<T>
{
	/**
	 * The children of the element, in all its owner lists, that are of the type.
	 */
	public List<T> retrieveChildrenOfTypeAsCollection(IVersionableElement element, Class<T> type)
	{
		return collect(element.getChildren(), type);
	}

	/**
	 * The children of the element in the owner list that are of the type.
	 */
	public List<T> retrieveChildrenOfTypeAsCollection(IVersionableElement element, Class<T> type, String ownerName)
	{
		return collect(element.getChildren(ownerName), type);
	}

	public T retrieveSingleElement(IVersionableElement element, Class<T> type)
	{
		List<T> children = retrieveChildrenOfTypeAsCollection(element, type);
		return children.isEmpty() ? null : children.get(0);
	}

	public T retrieveSingleElementInOwner(IVersionableElement element, String ownerName, Class<T> type)
	{
		List<T> children = retrieveChildrenOfTypeAsCollection(element, type, ownerName);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * The element whose id the attribute holds, if it is of the type.
	 */
	public T retrieveSingleElementWithAttrID(IVersionableElement element, String attrName, Class<T> type)
	{
		List<T> elements = retrieveElementCollectionWithAttrIDs(element, attrName, type);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/**
	 * The elements of the type whose ids the attribute lists, space separated.
	 */
	public List<T> retrieveElementCollectionWithAttrIDs(IVersionableElement element, String attrName, Class<T> type)
	{
		List<Object> elements = new ArrayList<Object>();
		String ids = element.getAttribute(attrName);
		if (ids != null)
		{
			for (String id : ids.trim().split("\\s+"))
			{
				if (id.length() > 0)
				{
					IVersionableElement found = ProductElementCache.INSTANCE.getElementByID(id);
					if (found != null)
						elements.add(found);
				}
			}
		}
		return collect(elements, type);
	}

	/**
	 * All elements the element owns, directly or below its children, that are of the type T
	 * the caller expects.
	 */
	public List<T> getDescendents(IVersionableElement element)
	{
		return getDescendents(element, Object.class);
	}

	/**
	 * The elements the element owns, directly or below its children, that are of the type.
	 */
	public List<T> getDescendents(IVersionableElement element, Class type)
	{
		List<T> descendents = new ArrayList<T>();
		for (Object child : element.getChildren())
		{
			if (type.isInstance(child))
				descendents.add((T) child);
			descendents.addAll(getDescendents((IVersionableElement) child, type));
		}
		return descendents;
	}

	private List<T> collect(List elements, Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		for (Object element : elements)
		{
			if (type.isInstance(element))
				result.add(type.cast(element));
		}
		return result;
	}
}
