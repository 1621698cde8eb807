package com.lanronia.infrastructure.bp.businessrules;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.businessrules.DeleteSupport;
import com.lanronia.infrastructure.businessrules.RemoveSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * Only start events whose isDeleteProhibit holds are vetoed, and no dialog is shown.
 */
public class BPRemoveSupport implements  DeleteSupport {

	static {
		// Registered with RemoveSupportHandler when the class is loaded.
		RemoveSupportHandler.instance().add(new BPRemoveSupport());
	}
	/**
	 * Determines if all the elements provided in the list can be removed from the model.
	 *
	 * @param listToDelete A list of elements being considered to be removed from the model.
	 * @return true if all the provided elements can be removed from the model, false otherwise.
	 */
    @Override
    public boolean isAllowed(List<IElement> listToDelete) {
		boolean allowed = true;
        // There is no early exit; every element is checked.
        for (IElement element : listToDelete) {
	        if (isRemoveProhibited(element)) {
				allowed = false;
			}	     
        }
		return allowed;
    }

	private boolean isRemoveProhibited(IElement element) {
		if (element instanceof BPStartEvent && ((BPStartEvent)element).isDeleteProhibit(element) ) {
			return true;
		}
		return false;
					
		}
	}
