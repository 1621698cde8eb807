package com.lanronia.infrastructure.core.metamodel.core.foundation;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The kind of model a project or element belongs to.
 */
public enum Nature
{
	CORE("Core"),
	BP("Business Process"),
	CDM("Conceptual Data Model"),
	EDO("External Data Object"),
	ER("Entity Relationship"),
	NATURELESS("General"),
	UNKNOWN("Unknown");

	private final String mDisplayString;

	private Nature(String displayString)
	{
		mDisplayString = displayString;
	}

	/**
	 * The nature of the name, or UNKNOWN for a null or unknown name.
	 */
	public static Nature safeValueOf(String name)
	{
		if (name == null)
			return UNKNOWN;
		try
		{
			return valueOf(name.trim());
		}
		catch (IllegalArgumentException e)
		{
			return UNKNOWN;
		}
	}

	/**
	 * The nature of an element, of the element an object adapts to, or of a nature itself;
	 * UNKNOWN for anything else.
	 */
	public static Nature getNatureFor(Object object)
	{
		if (object instanceof Nature)
			return (Nature) object;
		if (object instanceof IVersionableElement)
			return ((IVersionableElement) object).getNature();
		if (object instanceof IAdaptable)
		{
			Object element = ((IAdaptable) object).getAdapter(IElement.class);
			if (element instanceof IElement)
				return ((IElement) element).getNature();
		}
		return UNKNOWN;
	}

	public static String asDisplayString(Nature nature)
	{
		return nature != null ? nature.mDisplayString : UNKNOWN.mDisplayString;
	}
}
