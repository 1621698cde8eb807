/*
 * Sets the name of a participant's entity, creating and attaching one through the participant when
 * it is missing. A null or empty value removes the entity from the participant after it has been
 * named.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPEntity;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateParticipantEntityCommand extends ETCommand
{
    private final IBPParticipant participant;
    private final String newValue;

    public UpdateParticipantEntityCommand(IBPParticipant participant, String newValue)
    {
	super("Change Participant Entity");
	this.participant = participant;
	this.newValue = newValue;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPEntity entity = participant.getEntity();

	if (entity == null)
	{
	    // Creation goes through the concrete BPParticipant, so any other IBPParticipant
	    // implementation makes this cast throw ClassCastException.
	    entity = ((BPParticipant) participant).createEntity();
	    participant.setEntity(entity);
	}
	entity.setName(newValue);

	if ((newValue == null) || (newValue.length() == 0))
	    participant.removeElement(entity);
    }
}
