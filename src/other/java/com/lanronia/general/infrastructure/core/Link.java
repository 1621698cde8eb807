/*
 * Directed, nature-less relationship carrying a link type attribute and a name; naming is
 * delegated to a Named helper bound to this link, and name synchronization is handed to
 * ElementNameSynchronizer with this link among the synced elements.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ICopyDirectSelectRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Named;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;

import java.util.List;

/**
 * Link <b>requirement</b>
 * 
 *
 */
public class Link extends DirectedRelationship implements ILink, ICopyDirectSelectRelationship
{
	public static final String LINK_TYPE = "linkType";	 //$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.ILink#getLinkType()
	 */
	public LinkType getLinkType()
	{
		// A missing or empty attribute means Conceptual; other text must be an exact LinkType
		// name, or valueOf throws IllegalArgumentException.
		LinkType retVal = LinkType.Conceptual;
		String type = getAttributeValue(LINK_TYPE);

		if (type != null && type.length() > 0)
		{
			retVal = LinkType.valueOf(type);
		}

		return retVal;
	}
	
	@Override
	public void establishAttributes()
	{
		super.establishAttributes();
		
		// Runs after the superclass setup so the nature ends as NATURELESS, matching getNature.
		setNature(Nature.NATURELESS);
	}
	
// start INamed
	
	private final INamed named = new Named(this);
	
	public String getName()
	{
		return named.getName();
	}
	
	public void setName(String name)
	{
		named.setName(name);
	}
		
	public boolean isRenamable()
	{
		return named.isRenamable();
	}

// end INamed

// start INameSyncElement
	
	public void synchronizeName(String newName)
	{
		// Renaming goes through setName and so through the Named helper.
		setName(newName);
	}
	
	public void addNameSynchronization(List<INameSyncElement> elements)
	{
		// Adds this link only once, so a list already holding it is passed on unchanged.
		if (!elements.contains(this))
			elements.add(this);
		
		ElementNameSynchronizer.addNameSynchronization(elements);
	}
	
	public void removeNameSynchronization(INameSyncElement element)
	{
		ElementNameSynchronizer.removeNameSynchronization(element);
	}
	
	public List<INameSyncElement> getNameSyncElements()
	{
		return ElementNameSynchronizer.getNameSyncElements(this);
	}
	
// end INameSyncElement
	
	public Nature getNature()
	{
		return Nature.NATURELESS;
	}
}
