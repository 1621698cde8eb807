/*
 * Supplies reorder data from an explicit parent, element list and reference. The list is copied at
 * construction and handed back sorted into the parent's child order. When the flag is set, the
 * reference is shifted to the sibling after it, so elements land after the given reference rather
 * than before it.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.LinkedList;
import java.util.List;

/**
 * Encapsulates the data needed to perform a reorder.
 * Implementation when list of elements are passed in directly
 */
public class ReorderCommandElements extends ReorderCommandData{

	private IElement parent;
	
	private List<IElement> effectedElements = new LinkedList<IElement>();
	
	private IElement referenceElement;
	
	private final boolean placeAfterReference;

	
	public ReorderCommandElements(IElement parent, List<IElement> effectedElements, IElement referenceElement){
			this(parent, effectedElements, referenceElement, false);
	}

	public ReorderCommandElements(IElement parent, List<IElement> effectedElements, IElement referenceElement, boolean placeAfterReference){
		this.parent = parent;
		this.referenceElement = referenceElement;
		this.placeAfterReference = placeAfterReference;
		this.effectedElements.addAll(effectedElements);
	}
	
	@Override
	public List<IElement> getEffectedElements() {
		return putInModelOrder(effectedElements);
	}

	@Override
	public IElement getParent() {
		return parent;
	}

	@Override
	public IElement getReferenceElement() {
        // Example: with siblings A, B, C and reference B this returns C; with reference C it
        // returns null, as there is no next sibling.
        if (placeAfterReference) {
            return getNextElement(referenceElement);
        } else {
		return referenceElement;
	}
    
    }
}
