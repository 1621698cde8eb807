/*
 * Configures the inherited AdaptToElementFilter with IBPConversation.class as its element type;
 * this class adds no selection logic of its own.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.conversation;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter for ConversationSection.
 *
 */
public class ConversationFilter extends AdaptToElementFilter<IBPConversation>
{
	/**
	 * ConversationFilter constructor.
	 */
	public ConversationFilter()
	{
		super(IBPConversation.class);
	}
}
