/*
 * Keeps a one-to-many map from each bindable element to the elements bound to it. add creates a
 * list the first time a key is used and appends to it, so duplicates are kept in insertion order.
 * getBindablesByType filters the keys by their element type string. getBoundElements returns the
 * list stored for one key, or an empty list.
 */
package com.lanronia.infrastructure.workspacemanagement.designcenter;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bindings {

	/**
	 * Lookups rely on the equals and hashCode of IElement.
	 */
	private Map<IElement,List<IElement>> bindings;
	
	public Bindings()
	{
		bindings = new HashMap<IElement,List<IElement>>();
	}
	
	public void add(IElement bindable, IElement element)
	{
		List<IElement> boundElements = bindings.get(bindable);
		if(boundElements == null)
		{
			// Starts with capacity one and grows as more elements are bound.
			boundElements = new ArrayList<IElement>(1);
			bindings.put(bindable, boundElements);
		}
		
		boundElements.add(element);
	}
	
	public List<IElement> getBindablesByType(String type)
	{
		// With no bindings, the immutable Collections.EMPTY_LIST is returned. Otherwise a new list
		// comes back, which may be empty when no key matches. type must not be null, since equals
		// is called on it.
		List<IElement> elements = Collections.EMPTY_LIST;
		//get the set of bindable elements
		Set<IElement> bound = bindings.keySet();
		if(bound.size() > 0)
		{
			elements = new ArrayList<IElement>(bound.size());
			for(IElement bindable : bound)
			{
				// For example, type "Class" keeps only keys whose getElementType() returns exactly
				// "Class"; the match is case-sensitive.
				if(type.equals(bindable.getElementType()))
					elements.add(bindable);
			}
			return elements;
		}
		return elements;
	}
	
	public List<IElement> getBoundElements(IElement bindable)
	{
		List<IElement> bound = bindings.get(bindable);
		// A known key returns its stored list itself, so changes made by the caller alter the
		// binding.
		return bound != null ? bound : (List<IElement>)Collections.EMPTY_LIST;
	}
}
