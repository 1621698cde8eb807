/*
 * Sends conversation model events to registered IBPConversationEventListener instances through the
 * shared INSTANCE.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.conversation.modelEvent;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

public class ConversationEventDispatcher extends EventDispatcher<IBPConversationEventListener>
{
	//------------------------------------------------------------------------
	
	static public ConversationEventDispatcher INSTANCE = new ConversationEventDispatcher();
	
	
	//------------------------------------------------------------------------
	
	public void fireCorrelationKeySet(final IBPConversation conversation, final String key)
	{
		// The event name equals the listener method name onCorrelationKeySet, and the array holds
		// conversation then key, matching that method's parameter order.
		this.dispatchEvent(IBPConversationEventListener.CORRELATIONKEY_SET, new Object[] {conversation, key});
	}

	
	//------------------------------------------------------------------------
}
