/*
 * Declares the callback raised when a conversation's correlation key is set, plus a constant
 * naming that event for the dispatcher.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.conversation.modelEvent;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;

public interface IBPConversationEventListener
{
	//------------------------------------------------------------------------
	// Event Names
	
															public static final String CORRELATIONKEY_SET	= "onCorrelationKeySet";

	
	//------------------------------------------------------------------------
	
															void onCorrelationKeySet(final IBPConversation conversation, final String key);
	
	
	//------------------------------------------------------------------------
}
