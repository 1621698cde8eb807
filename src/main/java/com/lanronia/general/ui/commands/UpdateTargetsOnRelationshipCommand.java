/*
 * Updates a directed relationship's targets in one of two modes. In list mode, elements are
 * collected through addElement; execute removes old targets absent from the list and adds list
 * entries not yet present. In proxy mode, execute only adds the proxy's element as a target. The
 * constructor picks the mode, since the proxy constructor leaves the list null. Subclasses pass a
 * relationship and a label word and can reach both fields directly.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.List;

public class UpdateTargetsOnRelationshipCommand extends ETCommand {
	protected IDirectedRelationship relationship;
	protected List<IElement> elements;
	private IProxyElement proxy;
	
	public UpdateTargetsOnRelationshipCommand(IDirectedRelationship relationship, String elementType) {
		super(new StringBuilder("Change ").append(elementType).append(" Targets").toString());
		
		this.relationship = relationship;
		elements = new ArrayList<IElement>();
	}
	
	/**
	 * elements stays null here, so addElement would throw NullPointerException and execute takes
	 * the proxy branch.
	 */
	public UpdateTargetsOnRelationshipCommand(IDirectedRelationship relationship, IProxyElement proxy, String elementType) {
		super(new StringBuilder("Change ").append(elementType).append(" Targets").toString());
		
		this.relationship = relationship;
		this.proxy = proxy;
	}
	
	public void addElement(IElement element) {
		elements.add(element);
	}
	
	/**
	 * Returns false only for the proxy constructor given a null proxy.
	 */
	public boolean canExecute() {
		if(proxy == null && elements == null) {
			return false;
		}
		
		return true;
	}
	
	private List<IElement> getSameElements(List<IElement> oldTargets, List<IElement> newTargets) {
		List<IElement> sameElements = new ArrayList<IElement>();
		
		for(int i=0; i < oldTargets.size(); i++) {
			IElement element = oldTargets.get(i);
			
			if( newTargets.contains(element) ) {
				sameElements.add(element);
			}
		}
		
		return sameElements;
	}
	
	private void removeUnchangedElements(List<IElement> oldTargets, List<IElement> newTargets) {
		List<IElement> sameElements = getSameElements(oldTargets, newTargets);
		
		for(int i=0; i < sameElements.size(); i++) {
			IElement element = sameElements.get(i);
			
			oldTargets.remove(element);
			newTargets.remove(element);
		}
	}
	
	public void execute() {
		if(elements != null) {
			List<IElement> oldTargets = relationship.getTargets();
			List<IElement> newTargets = new ArrayList<IElement>();
			
			newTargets.addAll(elements);
		
			// Example: old targets A and B, new targets B and C; A is removed, C is added, and B
			// is not touched.
			removeUnchangedElements(oldTargets, newTargets);
			
			for(IElement element : oldTargets) {
				relationship.removeTarget(element);
			}
			
			for(IElement element : newTargets) {
				relationship.addTarget(element);
			}
			
			// When the list matched the existing targets, no add or remove call runs; a mapping
			// then fires a modified event on its current element with a null second argument.
			if(oldTargets.isEmpty() && newTargets.isEmpty()) {
				if(relationship instanceof IMapping) {
					ElementModifiedEventDispatcher.INSTANCE.fireModified(relationship.getCurrent(), null);
				}
			}
		}
		else if(proxy != null) {
			relationship.addTarget(proxy.getElement());
		}
	}
}
