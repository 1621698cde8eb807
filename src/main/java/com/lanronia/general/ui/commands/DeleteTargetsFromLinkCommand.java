package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic command for removing targets from a link relationship, i.e. the targets of the link are
 * being deleted. The target id map is rebuilt once after all the targets are removed from it.
 *
 */
public class DeleteTargetsFromLinkCommand extends ETCommand
{

	private ILink link;
	private List<IElement> elements;
	
	/**
	 * Default constructor.
	 * 
	 * @param link
	 */
	public DeleteTargetsFromLinkCommand(ILink link)
	{
		// The label uses the link's toString, so link must not be null.
		super("Remove Targets from " + link.toString());
		this.link = link;
		elements = new ArrayList<IElement>();
	}

	/**
	 * Adds element to the target list to be removed.
	 * 
	 * @param element
	 */
	public void addElement(IElement element)
	{
		elements.add(element);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#canUndo()
	 */
	@Override
	public boolean canUndo()
	{
		// With no removed targets there is nothing to undo.
		if (elements == null || elements.isEmpty())
		{
			return false;
		}
		else
		{
			return super.canUndo();
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#undo()
	 */
	@Override
	public void undo()
	{
		// Each removed target is registered with the relationship cache again.
		for (IElement element : elements)
		{
			// Add the target element back to the cache
			ProductElementCache.INSTANCE.getRelationshipCache().addTarget(link, element);
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#execute()
	 */
	@Override
	public void execute()
	{
		// The link must be a DirectedRelationship. The id map is built before the removals and
		// cleared after the attribute is written, so no stale map is left behind.
		DirectedRelationship drl = (DirectedRelationship)link;
        drl.buildTargetIdMap();

		// Remove all the elements from the map before the target attribute is rebuilt
		for (IElement element : elements)
		{
			((DirectedRelationship)link).removeFromTargetIdMap(element.getXMIID());
		}
        
		// The target attribute is rewritten once from the reduced map, not once per removed
		// element.
		String str = drl.buildTargetFromMap();
        link.setAttribute("target", str);
        drl.clearTargetIdMap();
        
		
		for (IElement element : elements)
		{
			// Remove the target element from the cache
			ProductElementCache.INSTANCE.getRelationshipCache().removeTarget(link, element);
			
			// Notify listeners that the target has been removed
			RelationEventDispatcher.INSTANCE.fireRelationTargetRemoved(link, element);
		}
		
		// A link left with no targets is deleted.
		if (link.getTargets().size() == 0)
		{
			link.delete();
		}	
	}
	
	public List<IElement> getElements()
	{
		return elements;
	}
}
