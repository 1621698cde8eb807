package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Command that sets the name of a pool's participant, creating the participant if the pool has
 * none.
 */
public class UpdatePoolParticipantCommand extends ETCommand
{

	/** The pool from which the PARTICIPANT is to be updated */
	private final IBPPool pool;

	/** The new value for PARTICIPANT */
	private final String newValue;

	/**
	 * Constructor
	 * 
	 * @param pool pool from which the participant is to be refreshed.
	 * @param newValue new value for PARTICIPANT
	 */
	public UpdatePoolParticipantCommand(IBPPool pool, String newValue)
	{
		super("Change Pool Participant");
		this.pool = pool;
		this.newValue = newValue;
	}

	/*
	 * @see ETCommand.execute()
	 */
	public void execute()
	{
		super.execute();
		INamedElement participant = pool.getParticipant();
		if(participant == null)
		{
			// Creates and attaches a participant when none exists, so the name below always has a
			// target.
			participant = pool.createParticipant();
			pool.setParticipant(participant);
		}
		participant.setName(newValue);
		// A null or empty name still sets the name first, then removes the participant from the
		// pool.
		if( newValue == null || newValue.length() == 0)
		{
			pool.removeElement(participant);
		}
	}
}
