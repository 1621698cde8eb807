package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * Finds elements by their "::" separated qualified names.
 */
public class NameResolver
{
	/**
	 * The named element at the qualified name, looked up from the context element's namespace
	 * and then from each enclosing one; null when none has it.
	 */
	public static INamedElement resolveFullyQualifiedName(IElement contextElement, String fullyQualifiedName)
	{
		if (fullyQualifiedName == null || fullyQualifiedName.length() == 0)
			return null;
		String[] names = fullyQualifiedName.split(NamedElement.SEPARATOR);
		IVersionableElement space = contextElement instanceof INamespace ? contextElement : contextElement.getOwner();
		while (space != null)
		{
			if (space instanceof INamespace)
			{
				INamedElement found = resolve((INamespace) space, names);
				if (found != null)
					return found;
			}
			space = space.getOwner();
		}
		return null;
	}

	private static INamedElement resolve(INamespace space, String[] names)
	{
		INamedElement current = space;
		for (int i = 0; i < names.length; i++)
		{
			if (i == 0 && names[0].equals(space.getName()) && names.length > 1)
				continue;
			if (!(current instanceof INamespace))
				return null;
			INamedElement next = null;
			for (INamed named : ((INamespace) current).getOwnedElementsByName(names[i]))
			{
				if (named instanceof INamedElement)
				{
					next = (INamedElement) named;
					break;
				}
			}
			if (next == null)
				return null;
			current = next;
		}
		return current == space ? null : current;
	}
}
