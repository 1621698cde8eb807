package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Encapsulates the data needed to perform a reorder.
 */
public abstract class ReorderCommandData {

	/**
	 * The list of elements to reorder
	 */
	public abstract List<IElement> getEffectedElements();
	
	/**
	 * The parent owner of the elements being ordered
	 */
	public abstract IElement getParent();
	
	/**
	 * The reference element, before which the reordered elements are placed.
	 */
	public abstract IElement getReferenceElement();    
	
	/**
	 * Returns the sibling right after child, or null when child is last. If child is missing,
	 * indexOf gives -1 and the first sibling is returned.
	 */
	protected IElement getNextElement(IElement child) {
        IElement owner = (IElement) child.getOwner();
		List<IElement> siblings = owner.getElements();
        int hostIndex = siblings.indexOf(child);
        int nextIndex = hostIndex + 1;
        if (nextIndex >= siblings.size()){
            return null;
        }
        return siblings.get(nextIndex);
    }
    
	/**
	 * Keeps only the parent's children that are in elementList, in the parent's order, e.g.
	 * children [A,B,C,D] and list [D,B] give [B,D]. Entries that are not children are dropped. A
	 * null parent returns the list as given.
	 */
	protected List<IElement> putInModelOrder(List<IElement> elementList){
		IElement parent = getParent();
        if (parent == null){
            return elementList;
        }
		List<IElement> sorted = new LinkedList<IElement>();

		List<IElement> parentsElems = parent.getElements();
		Iterator<IElement> iter = parentsElems.iterator();
        while (iter.hasNext()){
            IElement modelElement = iter.next();
            if (elementList.contains(modelElement)){
                sorted.add(modelElement);
            }
        }
        return sorted;
    }
}
