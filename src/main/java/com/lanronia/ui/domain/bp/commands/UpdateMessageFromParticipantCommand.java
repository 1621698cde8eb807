/*
 * Sets the name of a message's sending participant. If the message has none, one is created
 * through the element cache, initialized and attached. A null or empty value removes the
 * participant from the message after the name is set, so clearing the field detaches it instead of
 * leaving an unnamed participant.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

public class UpdateMessageFromParticipantCommand extends ETCommand
{
    private final IBPMessage message;
    private final String newValue;

    public UpdateMessageFromParticipantCommand(IBPMessage message, String newValue)
    {
	super("Change Message From Participant");

	this.message = message;
	this.newValue = newValue;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPParticipant participant = message.getFromParticipant();

	if (participant == null)
	{
	    // The new participant is initialized before it is set on the message and named.
	    participant = ProductElementCache.INSTANCE.createElement(BPParticipant.class);
	    ElementInitializer initializer = new ElementInitializer();
	    initializer.initialize(participant);
	    message.setFromParticipant(participant);
	}
	participant.setName(newValue);

	// Checked after naming, so on an empty value a freshly created participant is attached and
	// removed within the same call.
	if ((newValue == null) || (newValue.length() == 0))
	    message.removeElement(participant);
    }
}
