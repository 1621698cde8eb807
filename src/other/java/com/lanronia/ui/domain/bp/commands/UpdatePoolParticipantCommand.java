/*
 * Sets or clears a pool's participant. A missing participant is created and set first. After that,
 * a null or empty value removes it from the pool, and any other value becomes its name.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdatePoolParticipantCommand extends ETCommand
{
    private final IBPPool pool;
    private final String newValue;

    public UpdatePoolParticipantCommand(IBPPool pool, String newValue)
    {
	super("Change Pool Participant");
	this.pool = pool;
	this.newValue = newValue;
    }

    @Override
    public void execute()
    {
	super.execute();
	INamedElement participant = pool.getParticipant();

	if (participant == null)
	{
	    participant = pool.createParticipant();
	    pool.setParticipant(participant);
	}

	// If the pool had no participant and the value is empty, one is created, set and removed in
	// the same call. Unlike naming, the removal path needs the cast to IElement.
	if ((newValue == null) || (newValue.length() == 0))
	    pool.removeElement((IElement) participant);
	else
	    participant.setName(newValue);
    }
}
