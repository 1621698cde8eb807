/*
 * An intermediate event that always reports itself as a catch event, both as event type and as
 * intermediate type, ignoring the stored intermediateEventType attribute. Saving for copy-paste
 * removes the dockedId attribute from its memento when the element it is docked on is not selected
 * for the copy.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateCatchEvent;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An intermediate event of type catch
 *
 */
public class BPIntermediateCatchEvent extends BPIntermediateEvent implements IBPIntermediateCatchEvent 
{
	public BPEventType getEventType()
	{
		return (BPEventType.IntermediateCatch);
	}
	public BPIntermediateEventType getIntermediateEventType()
	{
		// Overrides the attribute-backed getter, so a stored Throw or NA value has no effect here.
		return BPIntermediateEventType.Catch;
	}
	
	public void saveState(IElementMemento parentMemento, String ownerName, boolean forCopyPaste) 
	{
		super.saveState(parentMemento, ownerName, forCopyPaste);
		
		// Applies only to copy-paste saves where a docked-on element exists but is left out of the
		// copy.
		if ( forCopyPaste && getDocked() != null && !getDocked().getSelectedForCopy()) 
		{
			XMLElementMemento thisMemento = (XMLElementMemento)getCurrentMementoFromParent(parentMemento);
			
			if ( thisMemento != null )
			{
				NamedNodeMap attributeMap = thisMemento.getNode().getAttributes();
				if ( attributeMap != null )
				{
					Node attribute = null;
					String name = null;
					int i = thisMemento.getAttributeCount() - 1;
					// Scans the attributes from last to first and stops right after the removal,
					// so shifting indexes never matter.
					for ( i = thisMemento.getAttributeCount() - 1; i >= 0; i-- ) 
					{
						attribute = attributeMap.item(i);
						if ( attribute != null ) 
						{
							name = attribute.getNodeName();
							if ( name.equals("dockedId")) //$NON-NLS-1$
							{
								attributeMap.removeNamedItem(name);
								// Stop searching.
								break;
							}
						}
					}
				}
			}
		}
	}
}
