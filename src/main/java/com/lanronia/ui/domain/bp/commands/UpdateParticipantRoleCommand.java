/*
 * Sets the name of a participant's role, creating and attaching one through the participant when
 * it is missing. A null or empty value removes the role from the participant after it has been
 * named.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPRole;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateParticipantRoleCommand extends ETCommand
{
    private final IBPParticipant participant;
    private final String newValue;

    public UpdateParticipantRoleCommand(IBPParticipant participant, String newValue)
    {
	super("Change Participant Role");
	this.participant = participant;
	this.newValue = newValue;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPRole role = participant.getRole();

	if (role == null)
	{
	    // Creation goes through the concrete BPParticipant, so any other IBPParticipant
	    // implementation makes this cast throw ClassCastException.
	    role = ((BPParticipant) participant).createRole();
	    participant.setRole(role);
	}
	role.setName(newValue);

	if ((newValue == null) || (newValue.length() == 0))
	    participant.removeElement(role);
    }
}
