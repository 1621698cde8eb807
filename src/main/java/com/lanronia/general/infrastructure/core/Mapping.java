package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Mapping extends DirectedRelationship implements IMapping {

    /**
     * @see com.lanronia.general.infrastructure.core.IMapping#getSource()
     */
    public IElement getSource() {
        return getFirstSource();
    }

    // special handling of the target list when copying/pasting/importing
    @Override
	public void saveState(IElementMemento parentMemento, String ownerName,
			boolean forCopyPaste) {
		// The superclass writes the memento first. Only copy/paste output is edited afterwards, so
		// ordinary saves keep the full target list.
		super.saveState(parentMemento, ownerName, forCopyPaste);
		if (forCopyPaste) {
			XMLElementMemento thisMemento = (XMLElementMemento) this
					.getCurrentMementoFromParent(parentMemento);
			if (thisMemento != null) {
				NamedNodeMap attributeMap = thisMemento.getNode()
						.getAttributes();
				if (attributeMap != null) {
					String name, value;
					Node attribute;
					int cnt;
					// Walks the attributes from last to first and stops at the first one named
					// target. The memento count must not exceed the node's attribute map.
					for (cnt = thisMemento.getAttributeCount() - 1; cnt >= 0; cnt--) {
						attribute = attributeMap.item(cnt);
						if (attribute != null) {
							name = attribute.getNodeName();
							if (name.equals("target")) {
								value = updateIDListPropValueForCopy(attribute
										.getNodeValue());
								if (value.length() > 0) {
									attribute.setNodeValue(value); // update
																	// with list
									// of only
									// selected
									// elements
								}
								else {
									attributeMap.removeNamedItem(name);  // drop the attribute when no targets remain
								}
								break;
							}
						}
					}
				}
			}
		}

	}

    @Override
	public void setSelectedForCopy(boolean selected) {
		// A selected mapping with no copy-selected target is not marked. It goes into the reselect
		// list instead, added only once. Deselection always reaches the superclass.
		if (selected && !isValidforCopySelection())
			CopiedObjectUtilCache.INSTANCE.getReselectForCopyElements()
					.addIfNotInList(this);
		else
			super.setSelectedForCopy(selected);
	}

	/**
	 * Returns true if and only if the element should remain in copySet when toCopyDirect called,
	 * initially false, add if not selected and not direct select
	 * 
	 */
	protected boolean isValidforCopySelection() {
		// True as soon as one target is selected for copy. An empty target list gives false.
		boolean valid = false;
		java.util.List<IElement> targets = getTargets();
		for (IElement e : targets) {
			if (e.getSelectedForCopy()) {
				valid = true;
				break;
			}
		}
		return valid;
	}

	/**
	 * Returns true if and only if the element should LEAVE copySet when NONdirectcopySet called,
	 * initially false, remove if not selected and not directselect
	 * selections based on copying since opposite of performing element DIRECT SELECT
	 * 
	 */
	protected boolean isValidforNonDirectCopySelection() {
		return true;
	}

}
