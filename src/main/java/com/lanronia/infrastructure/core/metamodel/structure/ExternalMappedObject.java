package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.ui.IMemento;

/**
 * An external mapped object as kept in the workspace file: all its attributes are stored as
 * they are. "type" holds its EMO type, "name" its label and "owner" the XMI ID of its owner.
 */
public class ExternalMappedObject extends VersionableElement implements IExternalMappedObject
{
	private static final String ATTR_TYPE = "type"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_OWNER = "owner"; //$NON-NLS-1$

	public int getEmoType()
	{
		String type = getAttribute(ATTR_TYPE);
		if (type == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(type.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public String getEmoLabel()
	{
		String name = getAttribute(ATTR_NAME);
		return name != null ? name : ""; //$NON-NLS-1$
	}

	/**
	 * The owner is looked up by its id, first among the external mapped objects, then in the
	 * workspace.
	 */
	public IVersionableElement getOwner()
	{
		String ownerId = getAttribute(ATTR_OWNER);
		if (ownerId == null || ownerId.length() == 0)
		{
			return null;
		}
		IVersionableElement owner = UniversalMappingManager.INSTANCE.getExternalMappedObject(ownerId);
		if (owner == null)
		{
			owner = ProductElementCache.INSTANCE.getElementByID(ownerId);
		}
		return owner;
	}

	public void saveState(IMemento memento)
	{
		Iterator<Map.Entry> iter = getAttributeMap().entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = iter.next();
			memento.putString((String) entry.getKey(), (String) entry.getValue());
		}
	}

	/**
	 * The attributes are read as they are, without undo or events.
	 */
	public void restoreState(IMemento memento)
	{
		Map attributes = getAttributeMap();
		for (String key : memento.getAttributeKeys())
		{
			attributes.put(key, memento.getString(key));
		}
	}
}
