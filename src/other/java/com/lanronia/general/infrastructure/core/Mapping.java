package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Mapping relation <b>requirement</b>
 * 
 *
 */
public class Mapping extends DirectedRelationship implements IMapping
{
	public IElement getSource()
	{
		// Only the first source counts; any further sources are ignored.
		return getFirstSource();
	}
	
	/**
	 * updates the state of the relationship to a memento to 'cleanup' props that require altering to support the copy/paste process.
	 * Override for Mapping needed to support the conversion of IDs to the updated paste ones.
	 * 
	 * @param parentMemento - IXMLElementMemento 
	 * @param ownerName - String
	 * @param forCopyPaste - true if the save is being performed for a copy/paste operation, false otherwise 
	 * 
	 */	
	public void saveState(IElementMemento parentMemento, String ownerName, boolean forCopyPaste)
	{
		// The base class writes the memento first. The copy-paste step below then rewrites its
		// target attribute in place.
		super.saveState(parentMemento, ownerName, forCopyPaste);
		
		if (forCopyPaste)
		{
			// Get the current memento for this relationship			
			XMLElementMemento thisMemento = (XMLElementMemento)getCurrentMementoFromParent(parentMemento);
			
			if (thisMemento != null)
			{
				NamedNodeMap attributeMap = thisMemento.getNode().getAttributes();
				if (attributeMap != null)
				{
					Node theNode = null;
					String theName = null;
					String updatedValue = null;
					// Only the first attribute named target, counting from the last index, is
					// handled; the break stops the loop straight after the removal.
					for (int i = thisMemento.getAttributeCount()-1; i >= 0; i--)
					{
						theNode = attributeMap.item(i);
						if (theNode != null)
						{
							theName = theNode.getNodeName();
							if (theName.equals("target"))
							{
								// An empty result drops the target attribute entirely rather than
								// saving an empty ID list.
								updatedValue = updateIDListPropValueForCopy(theNode.getNodeValue());
								
								// Only update the property if we have a new value to insert
								if (updatedValue.length() > 0)
								{
									theNode.setNodeValue(updatedValue);
								}
								else
								{	
									// Remove the attribute property from the node as there is no update referece to save to
									attributeMap.removeNamedItem(theName);								
								}								
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Override to add the relationship to the reselected list if we need to restrict it.
	 */
	public void setSelectedForCopy(boolean selected)
	{
		// Selecting a mapping with no selected target is deferred. It is queued on the reselect
		// list and its flag is left as it was. Deselecting always goes to the base class.
		if (selected && !isValidforCopySelection())
		{
			// The relationship has not been directly selected and it's invalid to select this one just yet
			CopiedObjectUtilCache.INSTANCE.getReselectForCopyElements().addIfNotInList(this);
		}
		else
		{
			super.setSelectedForCopy(selected);
		}
	}

	/**
	 * Checks whether the mapping may be selected for copy.
	 * 
	 * @return true if at least one of the targets is selected for copy, false otherwise
	 */
	protected boolean isValidforCopySelection()
	{
		// True once any target is selected for copy. A mapping with no targets is never valid.
		boolean valid = false;
				
		// Ensure that the relationship has one of it's targets selected
		List<IElement> targets = getTargets();
		
		for (IElement target : targets)
		{
			if (target.getSelectedForCopy())
			{
				valid = true;
				break;
			}
		}
				
		return valid;
	}
	
	/**
	 * Override to match nature of mapping
	 */
	protected boolean isValidforNonDirectCopySelection()
	{
		// Always true, so non-direct copy selection is never restricted for mappings.
		return true;
	}	
}
