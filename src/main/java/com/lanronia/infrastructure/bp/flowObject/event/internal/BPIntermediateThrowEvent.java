/*
 * An intermediate event that always reports itself as a throw event, both as event type and as
 * intermediate type, ignoring the stored attribute. When saved for copy-paste, the dockedId
 * attribute is removed from its memento if the element it is docked on is not selected for the
 * copy, so pasted copies do not point back to a left-behind host.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateThrowEvent;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An intermediate event of type throw
 *
 */
public class BPIntermediateThrowEvent extends BPIntermediateEvent implements IBPIntermediateThrowEvent 
{
	public BPEventType getEventType()
	{
		return (BPEventType.IntermediateThrow);
	}

	public BPIntermediateEventType getIntermediateEventType()
	{
		// Overrides the attribute-backed getter, so setIntermediateEventType does not change what
		// this returns.
		return BPIntermediateEventType.Throw;
	}
	
	/**
	 * Disassociate docked node being copied to a document.
	 */
	public void saveState( 	IElementMemento parentMemento, 
			String ownerName, 
			boolean forCopyPaste) 
	{
		super.saveState(  parentMemento, 
				ownerName, 
				forCopyPaste) ;
		
		// Runs only for copy-paste saves where a docked-on element exists but is not itself being
		// copied.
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
					// Iterates from the last attribute downwards and stops after removing
					// dockedId, so the removal does not affect later indexes.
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
