package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * The FactoryRetriever, giving the created element as the type the caller expects.
 */
public class TypedFactoryRetriever<T>
{
	public T createType(String typeName)
	{
		return (T) FactoryRetriever.instance().createType(typeName, null);
	}
}
