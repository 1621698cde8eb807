/*
 * Names an event trigger's message. If the trigger has none, a message is created, initialized and
 * set on it first. A null or empty name removes the message from the trigger after the name has
 * been set.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateTriggerMessageCommand extends ETCommand
{
    private final String newMessage;
    private final BPEventTrigger trigger;

    public UpdateTriggerMessageCommand(String newMessage, BPEventTrigger trigger)
    {
	super("Change Trigger Message");
	this.newMessage = newMessage;
	this.trigger = trigger;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPMessage message = trigger.getMessage();

	if (message == null)
	{
	    message = trigger.createMessage();
	    ElementInitializer initializer = new ElementInitializer();
	    initializer.initialize(message);
	    trigger.setMessage(message);
	}
	// Named before the emptiness check, so on an empty value a message created above is attached
	// and then removed in one call.
	message.setName(newMessage);

	if ((newMessage == null) || (newMessage.length() == 0))
	    trigger.removeElement(message);
    }
}
