package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

 /**
  * Event whose type is always Intermediate. On copy/paste it can drop its docking link.
  */
 public class BPIntermediateEvent extends BPEvent implements IBPIntermediateEvent
 {

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.event.IBPEvent#getEventType()
	 */
	public BPEventType getEventType()
	{
		return BPEventType.Intermediate;
	}
	
	public void saveState(IElementMemento parentMemento, String ownerName, boolean forCopyPaste) {
		super.saveState(parentMemento, ownerName, forCopyPaste);
		// This runs after super.saveState because it edits the memento that call has just written.
		// Normal saves keep dockedId.
		if(forCopyPaste && getDocked() != null && !getDocked().getSelectedForCopy()) {
	        // If the element to be copied is docked but the element it is
	        // docked to is not going to be copied then
	        // remove the docked Id attribute to prevent the copy from 
	        // getting linked to the original element
			XMLElementMemento thisMemento = (XMLElementMemento)getCurrentMementoFromParent(parentMemento);
			if(thisMemento != null) {
				NamedNodeMap attributeMap = thisMemento.getNode().getAttributes();
				if (attributeMap != null) {
					// Stops after the first dockedId attribute is removed.
					for (int i = thisMemento.getAttributeCount() - 1; i >= 0; --i) {
						Node attribute = attributeMap.item(i);
						if (attribute != null) {
							String name = attribute.getNodeName();
							if (name.equals("dockedId")) { //$NON-NLS-1$
								attributeMap.removeNamedItem(name);
								break;
							}
						}
					}
				}
			}
		}
	}

}
