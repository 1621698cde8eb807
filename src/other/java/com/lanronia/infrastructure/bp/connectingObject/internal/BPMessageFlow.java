/*
 * Message flow that holds a BPMessage child under the "UML:BPMessageFlow.message" query and
 * exposes it both as an object and by its name. setMessageAsString creates, renames or removes
 * that child depending on whether one exists and whether the new name is empty.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;

public class BPMessageFlow extends BPConnectingObject implements IBPMessageFlow
{

    public IBPMessage getMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPMessageFlow.message", IBPMessage.class);
    }
    
    /**
     * Yields the empty string, not null, when no message is attached.
     */
    public String getMessageAsString()
    {

        String messageName = "";
        
        IBPMessage msg = getMessage();
        if(msg != null)
        {
            messageName = msg.getName();
        }
        return messageName;
    }
    
    /**
     * Stamps the message's owner attribute with this flow's XMI ID before adding it as a child,
     * then fires the message-set event. The cast requires the message to be an Element.
     */
    @Override
    public void setMessage(IBPMessage message)
    {
        ((Element) message).setAttributeValue("owner", this.getXMIID());
        addChild("UML:BPMessageFlow.message", "UML:BPMessageFlow.message", message);
        ConnectingObjectEventDispatcher.INSTANCE.fireMessageSet(this, message);
    }

    @Override
    public void setMessageAsString(String name)
    {
        IBPMessage exist = getMessage();
        // With no message yet, one is created and named even if the name is empty. With a message
        // already attached, an empty or null name removes it and any other name renames it.
        if (exist == null)
        {
            IBPMessage msg = createMessage();
            if (msg != null)
            {
                setMessage(msg);
                msg.setName(name);
            }
        }
        else
        {
            if (name == null || name.length() == 0)
            {
                removeMessage(exist, "UML:BPMessageFlow.message");
            }
            else
            {
                exist.setName(name);
            }
        }
    }

    /**
     * Detaches the message through the connector with an empty back-pointer, so no step runs on
     * the message's side.
     */
    private void removeMessage(IBPMessage toRemove, String query)
    {
        ElementConnector<IBPMessageFlow> connector = new ElementConnector<IBPMessageFlow>();
        connector.removeElement(this, toRemove, query, new IBackPointer<IBPMessageFlow>()
        {
            @Override
            public void execute(IBPMessageFlow target)
            {
            }
        });
    }
    
    /**
     * Returns null when the factory's "BPMessage" result is not an IBPMessage; otherwise copies
     * this flow's nature onto it.
     */
    public IBPMessage createMessage()
	{
	    IBPMessage msg = null;
	    
	    FactoryRetriever ret = FactoryRetriever.instance();
	    Object created = ret.createType("BPMessage", null);
	    if(created instanceof IBPMessage)
	    {
	        msg = (IBPMessage) created;
	        msg.setNature(getNature());
	    }
	    
	    return msg;
	}
}
