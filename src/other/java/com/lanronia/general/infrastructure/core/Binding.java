package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Relationship;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.URILocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Binding relation <b>requirement</b>
 * 
 *
 */
public class Binding extends DirectedRelationship implements IBinding
{
	/**
	 * Nature is fixed at NATURELESS, whatever nature is stored on the element.
	 */
	public Nature getNature()
	{
		return Nature.NATURELESS;
	}
	
	/**
	 * Only the first source counts; any further sources are ignored.
	 */
	public IElement getSource()
	{
		return getFirstSource();
	}

	/**
	 * Override - passes on the selected status to it's child owned elements.
	 */
	public void setSelectedForCopy(boolean selected)
	{
		// The flag is set before getSelectedForCopy is read, so the check sees the new value.
		// Deselecting leaves any earlier entry in the copy cache.
		mSelectedforcopy = selected;
		if (getSelectedForCopy())
		{
			// The element is registered once, however often it is selected.
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements().addIfNotInList(this);
		}

		// Need to pass on the selection status to all owned children of this element
		Set ownerList = getOwnerListMap().keySet(); 
		for (Iterator iter = ownerList.iterator(); iter.hasNext();) 
		{ 
			String childOwnerName = (String)iter.next(); 
			List childList = (List)getOwnerListMap().get(childOwnerName); 
			for (int j = 0; j < childList.size(); j++) 
			{ 
				IVersionableElement childElement = (IVersionableElement)childList.get(j);
				
				// We don't scan down Relationships
				if (!(childElement instanceof Relationship))
				{
					childElement.setSelectedForCopy(selected);				
				}		
			}
		}
	}
	
	/**
	 * updates the state of the relationship to a memento to 'cleanup' props that require altering to support the copy/paste process.
	 * Override for Binding needed to support the conversion of IDs to the updated paste ones.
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
	 * paste specific update to properties of the binding for the specified 'target'.
	 * Will be invoked by restorePastedChildState overrides of the bindable elements.
	 * 
	 * @param idRefs - String - space separated, encoded IDs of the target elements.
	 * 
	 */		
	public List<IBindingTarget> pasteBindingTargetProp(String idRefs)
	{
		List<IBindingTarget> targets = Collections.EMPTY_LIST;
		
		// IDs are split on single spaces. A null idRefs throws NullPointerException.
		String[] strs = idRefs.split(" ");
		if (strs != null) {
			targets = new ArrayList<IBindingTarget>();
			for (int i = 0; i < strs.length; i++) {
				String decoded = URILocator.decodeURI(strs[i]);
				IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(decoded);
				// IDs that do not resolve to an IBindingTarget are skipped, so the result can be
				// shorter than the ID list. For example, "a b c" with b unresolved gives two
				// targets. Each match is added to this binding before it is returned.
				if (element instanceof IBindingTarget) {
					addTarget((IElement) element, true);
					targets.add((IBindingTarget) element);
				}
			}
		} else {
			return targets;
		}
		
		return targets;
	}	
}
