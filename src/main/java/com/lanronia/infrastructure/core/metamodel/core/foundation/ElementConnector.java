package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects an element to others through an id list attribute, and lets the other side update
 * its back pointer.
 */
public class ElementConnector<T>
{
	/**
	 * Makes the element the only one in the attribute of owner: disconnect runs for each element
	 * that was there before, then connect for the new one.
	 */
	public <E extends IElement> void setSingleElementAndConnect(IElement owner, E element, String attrName,
			IBackPointer<? super E> connect, IBackPointer<? super E> disconnect)
	{
		List<IElement> previous = new ElementCollector<IElement>().retrieveElementCollectionWithAttrIDs(owner, attrName, IElement.class);
		owner.setAttribute(attrName, element != null ? element.getXMIID() : null);
		for (IElement old : previous)
		{
			if (element == null || !old.isSame(element))
				disconnect.execute((E) old);
		}
		if (element != null)
			connect.execute(element);
	}

	/**
	 * Takes the child out of the owner list of owner and deletes it; the back pointer then
	 * updates the owner.
	 */
	public <O extends IVersionableElement> void removeElement(O owner, IVersionableElement toRemove, String ownerName, IBackPointer<? super O> backPointer)
	{
		if (toRemove == null)
			return;
		owner.removeChild(toRemove, ownerName);
		toRemove.delete();
		backPointer.execute(owner);
	}

	/**
	 * Takes the id out of the id list in the attribute of element; the back pointer then gets the
	 * element.
	 */
	public void removeByID(IElement element, String id, String attrName, IBackPointer<IElement> backPointer)
	{
		String ids = element.getAttribute(attrName);
		if (ids.length() == 0)
			return;
		List<String> kept = new ArrayList<String>();
		for (String each : ids.trim().split("\\s+"))
		{
			if (each.length() > 0 && !each.equals(id))
				kept.add(each);
		}
		StringBuilder value = new StringBuilder();
		for (String each : kept)
		{
			if (value.length() > 0)
				value.append(' ');
			value.append(each);
		}
		element.setAttribute(attrName, value.length() > 0 ? value.toString() : null);
		backPointer.execute(element);
	}
}
