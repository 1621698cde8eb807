package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This will accumulate elements to delete and delete them when run.
 */
public class DeleteElementsCommand extends ETCommand{
	/**
	 * The list of elements to delete.
	 */
	private List<IElement> elements;
	/**
	 * Constructor.
	 */
	public DeleteElementsCommand(){
		super("Delete Elements");
		elements = new ArrayList<IElement>();
	}
	/**
	 * Initialize data.
	 * @param elemList The elements to delete.
	 */
	public DeleteElementsCommand(List<? extends IElement> elemList){
		super("Delete Elements");
		// The list is copied, so later changes by the caller are not seen. A null list throws
		// NullPointerException.
		elements = new ArrayList<IElement>(elemList);
	}

	public DeleteElementsCommand(IElement element){
		super("Delete Element");
		// A null element gives an empty list rather than a list holding null.
		if(element != null){
			List<IElement> list = new ArrayList<IElement>(1);
			list.add(element);
			elements = list;
		} else {
			elements = new ArrayList<IElement>();
		}
	}
	/**
	 * Add the element to the list of elements to delete.
	 * @param element The element to delete.
	 */
	public void addElement(IElement element){
		// Callers must not add null, because execute calls delete on every entry.
		elements.add(element);
	}

	/*
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canUndo()
	 */
	public boolean canUndo(){
		return super.canUndo();
	}	

	/*
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
	 */
	public void execute(){
		// Entries are deleted in insertion order. Duplicates are not removed, so such an element
		// gets delete called twice.
		Iterator<IElement> iter = elements.iterator();
        
        while(iter.hasNext()){
			IElement element = iter.next();
            element.delete();
        }
	}
}
