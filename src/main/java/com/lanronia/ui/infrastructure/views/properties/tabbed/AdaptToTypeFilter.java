/*
 * Accepts objects that are IAdaptable and return a non-null adapter for the constructor's class;
 * subclasses use getTypedObject to obtain that adapter.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * Checks for adaptability to the exact type provided in the constructor
 */
public class AdaptToTypeFilter<T>
	implements IFilter
{
	private final Class<T> classType;
	
	public AdaptToTypeFilter(Class<T> clz)
	{
		classType = clz;
	}
	
	public boolean select(Object aToTest)
	{		
		if (getTypedObject(aToTest) != null) return true;
				
		return false;
	}
	
	protected T getTypedObject(Object aToTest)
	{
		if (!(aToTest instanceof IAdaptable)) return null;
		
		Object adapted = ((IAdaptable) aToTest).getAdapter(classType);
		
		// Class.cast passes null through, so a missing adapter makes select false.
		return classType.cast(adapted);
	}
}
