/*
 * Names the message carried by a message flow. If the flow has none, a message is created,
 * initialized and attached first. When the new name is null or empty, the message is then removed
 * from the flow under the message role name, so clearing the name detaches it.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateMessageFlowMessageCommand extends ETCommand
{
    private final String newMessageName;
    private final BPMessageFlow flow;

    public UpdateMessageFlowMessageCommand(String newMessageName, BPMessageFlow flow)
    {
	super("Change Message Flow Message");
	this.newMessageName = newMessageName;
	this.flow = flow;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPMessage message = flow.getMessage();

	if (message == null)
	{
	    message = flow.createMessage();
	    ElementInitializer initializer = new ElementInitializer();
	    initializer.initialize(message);
	    flow.setMessage(message);
	}
	// The name is set even on the null or empty path, just before removal.
	message.setName(newMessageName);

	if ((newMessageName == null) || (newMessageName.length() == 0))
	    flow.removeChild(message, "UML:BPMessageFlow.message");
    }
}
