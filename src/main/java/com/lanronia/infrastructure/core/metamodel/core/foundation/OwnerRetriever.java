package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * Walks up the owners of an element.
 */
public class OwnerRetriever
{
	/**
	 * The nearest owner of the element that is of the type, or null.
	 */
	public static <T> T getOwnerByType(IVersionableElement element, Class<T> type)
	{
		IVersionableElement owner = element != null ? element.getOwner() : null;
		while (owner != null)
		{
			if (type.isInstance(owner))
				return type.cast(owner);
			owner = owner.getOwner();
		}
		return null;
	}
}
