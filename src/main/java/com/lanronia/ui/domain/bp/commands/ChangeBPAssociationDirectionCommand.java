package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPDirection;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * ChangeBPAssociationDirectionCommand sets a new Direction on the specified Association.
 * The default name is "Change Direction".
 * 
 */
public class ChangeBPAssociationDirectionCommand extends ETCommand
{
	private IBPAssociation association = null;
	private BPDirection direction = null;
    
	/**
	 * Uses "Change Direction" as the label shown to the user.
	 */
	public ChangeBPAssociationDirectionCommand ( IBPAssociation association, BPDirection newDirection )
	{
		this("Change Direction", association, newDirection);	
	}
	
	/**
	 * This constructor allows modification of the command label (the label shown to the user).
	 * 
	 * @param name - the label to show to the user
	 * @param association
	 * @param newDirection
	 */
	public ChangeBPAssociationDirectionCommand ( String name, IBPAssociation association, BPDirection newDirection)
	{
		super(name);
		this.association = association;
		this.direction = newDirection;
	}
	
	/**
	 * Only a null association blocks execution. A null direction is still passed on to
	 * setDirection.
	 */
	@Override
	public boolean canExecute()
	{
        boolean rc = true;
        if (association== null)
        { 
        	rc = false;
        }
        return rc;
	}

	@Override
	public void execute() 
	{
		// The association must be non-null here, which canExecute ensures.
		this.association.setDirection(this.direction);
	}

}
