/*
 * Moves a group of elements so they sit together at a reference position under a parent, reading
 * the elements, parent and reference from a ReorderCommandData.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.List;
import java.util.ListIterator;

public class ReorderElementsCommand extends ETCommand{
	private ReorderCommandData data;
	public ReorderElementsCommand(ReorderCommandData data){
		super("Drag/Drop");
		this.data = data;
	}
	
	
	public void execute(){
		
		ListIterator<IElement> iter = getEffectedElements().listIterator(getEffectedElements().size());
		final IElement refElement = getReferenceElement();
		IElement lastMoved = refElement; //push one below last moved at end
		// Walks the list backwards, placing each element against the one placed just before it.
		// For elements X, Y and reference R, Y goes against R, then X against Y. If reorderElement
		// places its first argument before its second, this yields X, Y, R. An element that is the
		// reference itself is skipped.
		while (iter.hasPrevious()){
			IElement inserting = iter.previous();
			if (inserting.isSame(lastMoved)){
				continue;
			}
			getParent().reorderElement(inserting, lastMoved);
			lastMoved = inserting;
		}
	}
	
	public List<IElement> getEffectedElements(){
		return data.getEffectedElements();
	}
	
	public IElement getParent(){
		return data.getParent();
	}
	
	public IElement getReferenceElement(){
		return data.getReferenceElement();
	}
	
}
