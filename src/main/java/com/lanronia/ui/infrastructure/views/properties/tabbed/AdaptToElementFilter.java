package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;

/**
 * Checks that the object adapts to an IProxyElement whose element is an instance
 * of the metamodel class provided in the constructor
 */
public class AdaptToElementFilter<T extends IElement>
	extends AdaptToTypeFilter<IProxyElement>
{
	private final Class<T> classType;
	
	public AdaptToElementFilter(Class<T> clz)
	{
		super(IProxyElement.class);
		classType = clz;
	}
	
	@Override
	public boolean select(Object aToTest)
	{		
		if (getElement(aToTest) != null) return true;
				
		return false;
	}
		
	/**
	 * Returns null when there is no adapter, when the adapted proxy has no element, or when the
	 * element is of another class.
	 */
	protected T getElement(Object aToTest)
	{
		IProxyElement proxyElement = getTypedObject(aToTest);
		
		if (proxyElement == null) return null;
		
		IElement element = proxyElement.getElement();
		
		if (!classType.isInstance(element)) return null;
		
		// The isInstance check above ensures this unchecked cast holds.
		return (T) element;
	}
}
