package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * The naming of an element that is no named element itself: the name is the element's "name"
 * attribute, and renames are announced as for named elements.
 */
public class Named implements INamed
{
	private final IElement mElement;

	public Named(IElement element)
	{
		mElement = element;
	}

	public String getName()
	{
		String name = mElement.getAttribute(NamedElement.NAME);
		return name != null ? name : "";
	}

	public void setName(String name)
	{
		INamed named = mElement instanceof INamed ? (INamed) mElement : this;
		if (!NamedElementEventDispatcher.INSTANCE.firePreNameModified(named, new PreNameModifiedData(name)))
			return;
		mElement.setAttribute(NamedElement.NAME, name);
		NamedElementEventDispatcher.INSTANCE.fireNameModified(named);
	}

	public boolean isRenamable()
	{
		return true;
	}

	/**
	 * Whether the name differs from the current one.
	 */
	public boolean doNamesDiffer(String name)
	{
		return name == null ? getName().length() > 0 : !name.equals(getName());
	}
}
