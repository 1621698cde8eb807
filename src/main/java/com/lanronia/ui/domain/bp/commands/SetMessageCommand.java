/*
 * Sets the name of a task's message, creating the message when there is none and detaching it when
 * the new name is empty or null.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetMessageCommand extends ETCommand
{
    private final IMessageTask element;
    private final String newValue;

    public SetMessageCommand(IMessageTask msg, String value)
    {
        super("Change Message");
        this.element = msg;
        this.newValue = value;
    }

    @Override
    public void execute()
    {
        super.execute();
        IBPMessage msg = element.getMessage();
        // With no message yet, one is created, attached and named even if newValue is null or
        // empty; the empty check applies only to an existing message.
        if (msg == null)
        {
            msg = element.createMessage();
            element.setMessage(msg);
            msg.setName(newValue);
        }
        else if (newValue == null || newValue.length() == 0)
        {
            // An existing message with an empty or null new name is detached rather than renamed.
            element.setMessage(null);
        }
        else
        {
            msg.setName(newValue);
        }
    }
}
