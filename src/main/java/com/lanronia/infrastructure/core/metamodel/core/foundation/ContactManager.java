package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * Answers whether an element is at an end of a relationship.
 */
public class ContactManager
{
	/**
	 * Whether the id of the element is in the id list attribute of the relationship; with
	 * onlyOne, whether it is the only id there.
	 */
	public static boolean isElementPresent(IElement relationship, IElement element, String attrName, boolean onlyOne)
	{
		if (element == null || element.getXMIID() == null)
			return false;
		String ids = relationship.getAttribute(attrName);
		if (ids == null)
			return false;
		String[] list = ids.trim().split("\\s+");
		for (String id : list)
		{
			if (id.equals(element.getXMIID()))
				return !onlyOne || list.length == 1;
		}
		return false;
	}
}
