/*
 * Implements a named, directed relationship whose link type is kept as a string attribute and
 * whose nature is always reported as NATURELESS. Naming is delegated to a Named helper built
 * around this link. Name synchronization calls are passed on to ElementNameSynchronizer, and
 * synchronizeName simply goes through setName.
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

public class Link extends DirectedRelationship implements ILink, ICopyDirectSelectRelationship {

	final static public String LINK_TYPE = "linkType";

	private final INamed named = new Named(this);

	public LinkType getLinkType() {
		LinkType retVal = LinkType.Conceptual;
		// A missing or empty attribute reads as Conceptual. Any other text must exactly match a
		// LinkType constant name, or valueOf throws IllegalArgumentException.
		final String type = getAttributeValue(LINK_TYPE);
		if (type != null && type.length() > 0) {
			retVal = LinkType.valueOf(type);
		}
		return retVal;
	}
	
	@Override
	public void establishAttributes() {
		super.establishAttributes();
		// Stores the nature after the superclass has set up its attributes, while getNature below
		// returns NATURELESS whatever is stored.
		setNature(Nature.NATURELESS);
	}

	/*
	 * * Renaming ...
	 */

	public String getName() {
		return named.getName();
	}

	public void setName(String name) {
		named.setName(name);
	}

	public boolean isRenamable() {
		return named.isRenamable();
	}

	/*
	 * * Name Synchronization...
	 */

	/**
	 * Synchronize name with this name...
	 * 
	 */
	public void synchronizeName(String newName) {
		setName(newName);
	}

	public void addNameSynchronization(List<INameSyncElement> elements) {
		// Adds this link to the caller's list at most once, so it is part of the group handed to
		// the synchronizer.
		if (!elements.contains(this)) {
			elements.add(this);
		}
		ElementNameSynchronizer.addNameSynchronization(elements);
	}

	public void removeNameSynchronization(INameSyncElement element) {
		ElementNameSynchronizer.removeNameSynchronization(element);
	}

	public List<INameSyncElement> getNameSyncElements() {
		return ElementNameSynchronizer.getNameSyncElements(this);
	}
	

	@Override
	public Nature getNature() {
		return Nature.NATURELESS;
	}
}
