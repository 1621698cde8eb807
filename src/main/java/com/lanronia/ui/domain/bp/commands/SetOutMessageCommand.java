/*
 * Sets the name of a task's outgoing message, creating the message when there is none and
 * detaching it when the new name is empty or null.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IInOutMessageTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetOutMessageCommand extends ETCommand
{
    private final IInOutMessageTask element;
    private final String newValue;

    public SetOutMessageCommand(IInOutMessageTask task, String value)
    {
        super("Change Out Message");
        this.element = task;
        this.newValue = value;
    }

    @Override
    public void execute()
    {
        super.execute();
        IBPMessage msg = element.getOutMessage();
        // With no message yet, one is created, attached and named even if newValue is null or
        // empty; the empty check applies only to an existing message.
        if (msg == null)
        {
            msg = element.createMessage();
            element.setOutMessage(msg);
            msg.setName(newValue);
        }
        else if (newValue == null || newValue.length() == 0)
        {
            // An existing message with an empty or null new name is detached rather than renamed,
            // so the task is left with no out message.
            element.setOutMessage(null);
        }
        else
        {
            msg.setName(newValue);
        }
    }
}
