package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;

/**
 * BPMessageFlow class represents message flow of all types in Business Process
 * 
 */

public class BPMessageFlow extends BPConnectingObject implements IBPMessageFlow
{
	
	/**
	 * default constructor
	 */
	public BPMessageFlow()
	{
		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow#getMessage()
	 */
	public IBPMessage getMessage()
	{
		@SuppressWarnings("unchecked")
		ElementCollector<IBPMessage> collector = new ElementCollector();
		
		// Finds the single message owned under this query. The callers treat a null result as no
		// message.
		return collector.retrieveSingleElementInOwner(this, "UML:BPMessageFlow.message", IBPMessage.class);
	}
	
	/**
	 * @return message property as string. The message could be empty.
	 */
	public String getMessageAsString()
	{
		// Empty string when there is no message. Otherwise whatever the message returns for its
		// name.
		String name = "";
		
		IBPMessage msg = getMessage();
		if (msg != null)
		{
			name = msg.getName();
		}
		
		return name;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow#setMessage(com.lanronia.infrastructure.bp.IBPMessage)
	 */
	public void setMessage(IBPMessage message)
	{
		// make this flow the owner of the message
		((Element) message).setAttributeValue("owner", getXMIID());

		//add it to this type
		this.addChild("UML:BPMessageFlow.message", "UML:BPMessageFlow.message", message);
		// The owner attribute is set and the child added before the event fires, so listeners see
		// the attached message. The cast to Element requires an Element implementation.
		ConnectingObjectEventDispatcher.INSTANCE.fireMessageSet(this, message);
	}
	
	/**
	 * @param name
	 *            - set message as string. If Message exists set its name.
	 *            If no name remove message
	 */
	public void setMessageAsString(String name)
	{
		IBPMessage exist = getMessage();

		// With no existing message and a non-empty name, a new one is created and named with name.
		// Removal only applies to an existing message.
		if (exist == null)
		{
			IBPMessage msg = (name != null && name.length() != 0) ? createMessage() : null;
			if (msg != null)
			{
				// Attached before naming, so the name is set on a message this flow already owns.
				setMessage(msg);
				msg.setName(name);
			}
		}
		else
		{
			// A non-empty name renames the message; a null or empty name removes it.
			if (name != null && name.length() != 0)
			{
				exist.setName(name);
			}
			else
			{
				removeMessage(exist, "UML:BPMessageFlow.message");
			}
		}
	}
	
	

	/**
	 * @param toRemove
	 * 
	 *            uses the standard connector removal for the relationship
	 */
	@SuppressWarnings("unchecked")
	private void removeMessage(IBPMessage toRemove, String query)
	{
		ElementConnector connector = new ElementConnector();
	
		// The callback is empty, so removal only detaches the message from this flow under the
		// query.
		connector.removeElement(this, toRemove, query, new IBackPointer<IBPMessageFlow>()
		{
				
				public void execute(IBPMessageFlow flow)
				{
					
				}
		});
	}



	/**
	 * creates a message with the same nature as this flow.
	 * 
	 * @return the new message, or null if it could not be created
	 */
	public IBPMessage createMessage() 
	{
		IBPMessage msg = null;
		
		
		FactoryRetriever ret = FactoryRetriever.instance();
		
		// Null is returned when the factory result is not an IBPMessage.
		Object obj = ret.createType("BPMessage", null);
		
		
		if (obj instanceof IBPMessage)
		{
			msg = (IBPMessage)obj;
			// The new message takes this flow's nature.
			msg.setNature(getNature());
			
			
			
		}

		return msg;
	}
	
	


}// end class BPMessageFlow
