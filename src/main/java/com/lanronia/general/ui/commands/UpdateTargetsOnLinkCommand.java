/*
 * Replaces a link's targets with a collected list by rewriting its space-separated "target"
 * attribute of XMI IDs. Each target that drops out is first removed from the relationship cache,
 * and a removal event is fired for it. Kept targets stay at the front of the attribute and new
 * ones follow. A link left with no targets is deleted.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.List;

public class UpdateTargetsOnLinkCommand extends ETCommand {
	private ILink link;
	private List<IElement> elements;
	
	/**
	 * Starts from an empty list that addElement fills; executing with the list still empty clears
	 * every target and deletes the link.
	 */
	public UpdateTargetsOnLinkCommand(ILink link) {
		this(link, new ArrayList<IElement>());
	}
	
	public UpdateTargetsOnLinkCommand(ILink link, List<IElement> newTargets) {
		super(new StringBuilder("Change ").append(link.toString()).append(" Targets").toString());
				
		this.link = link;
		elements = newTargets;
	}
	
	public void addElement(IElement element) {
		elements.add(element);
	}
	
	/**
	 * elements is null only when null was passed to the second constructor.
	 */
	public boolean canUndo() {
		if(elements == null) {
			return false;
		}
		
		return super.canUndo();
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
	
	private List<String> getUnchangedElements(List<IElement> oldTargets, List<IElement> newTargets) {
		List<String> strs = new ArrayList<String>();
		
		List<IElement> sameElements = getSameElements(oldTargets, newTargets);
		
		for(int i=0; i < sameElements.size(); i++) {
			IElement element = sameElements.get(i);
			strs.add(element.getXMIID());
		}
		
		return strs;
	}
	
	public void execute() {
		List<IElement> oldTargets = link.getTargets();
		List<IElement> newTargets = new ArrayList<IElement>();
		
		newTargets.addAll(elements);

		// IDs of kept targets are read before removeUnchangedElements strips them from both lists,
		// since after that getSameElements would find nothing.
		List<String> strs = getUnchangedElements(oldTargets, newTargets);

		removeUnchangedElements(oldTargets, newTargets);
		
		for(IElement element : oldTargets) {
			ProductElementCache.INSTANCE.getRelationshipCache().removeTarget(link, element);
			RelationEventDispatcher.INSTANCE.fireRelationTargetRemoved(link, element);
		}
		
		String str = StringUtilities.join(strs, " ");
		
		// The attribute is written first with only the kept targets, then again with the new ones
		// appended. Example: old targets A and B, new targets B and C; A is removed, the attribute
		// becomes "B", then "B C".
		link.setAttribute("target", str.trim());

		List<String> tars = new ArrayList<String>();
		
		for(IElement element : newTargets) {
			tars.add(element.getXMIID());
		}
		String newstr = StringUtilities.join(tars, " ");
		
		// The separating space is added only when kept targets exist, and trim drops a trailing
		// space when no new targets exist.
		if(str.length() > 0) {
			str = new StringBuilder(str).append(" ").toString();
		}
		
		str=new StringBuilder(str).append(newstr).toString();
		
		link.setAttribute("target", str.trim());

		// Targets are re-read after the rewrite, so deletion depends on the attribute's final
		// value.
		if(link.getTargets().size() == 0) {
			link.delete();
		}
	}
}
