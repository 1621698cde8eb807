package com.lanronia.general.ui.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic command for removing targets from a relationship, i.e. the targets of the relationships
 * are being deleted. If there are no targets left in the relationship, it itself is being removed.
 *
 */
public class DeleteTargetsFromRelationshipCommand extends ETCommand
{

	protected IDirectedRelationship relationship;
	protected List<IElement> elements;
	
	
	/**
	 * Default constructor.
	 * 
	 * @param relationship
	 * @param elementType
	 */
	public DeleteTargetsFromRelationshipCommand(IDirectedRelationship relationship, String elementType)	
	{
		super("Remove Targets from " + elementType);
		this.relationship = relationship;
		elements = new ArrayList<IElement>();
	}
	
	public DeleteTargetsFromRelationshipCommand(IDirectedRelationship relationship, String elementType, IElement target)	
	{
		this(relationship, elementType);
		
		addElement(target);
	}	
	
	/**
	 * The caller's list is used as is, not copied. A null list makes canUndo false, and execute or
	 * addElement would throw.
	 */
	public DeleteTargetsFromRelationshipCommand(IDirectedRelationship relationship, String elementType, List<IElement> elements)	
	{
		super("Remove Targets from " + elementType);
		this.relationship = relationship;
		this.elements = elements;		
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
		if (elements == null || elements.isEmpty()) {
			return false;
		}
		else {
			return super.canUndo();
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#execute()
	 */
	@Override
	public void execute()
	{
		// Every listed target is removed before the remaining targets are checked.
		for (IElement element: elements)
		{
			// Remove the target from the relationship
			relationship.removeTarget(element);
		}
		
		// If no targets are left, the relationship is deleted
		if (relationship.getTargets().size() == 0)
		{
			// Delete the entire relationship
			ETCommandManager.getInstance().execute(new DeleteElementsCommand(relationship));
		}
	}

}
