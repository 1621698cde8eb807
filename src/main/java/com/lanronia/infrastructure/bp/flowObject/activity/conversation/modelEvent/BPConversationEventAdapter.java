/*
 * Gives IBPConversationEventListener a do-nothing implementation, so a listener class can extend
 * it and override only the callbacks it handles.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.conversation.modelEvent;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;

public class BPConversationEventAdapter implements IBPConversationEventListener
{
	//------------------------------------------------------------------------
	// Methods of IBPConversationEventListener
	
	@Override public void onCorrelationKeySet(IBPConversation conversation, String key) {}
	
	
	//------------------------------------------------------------------------
}
