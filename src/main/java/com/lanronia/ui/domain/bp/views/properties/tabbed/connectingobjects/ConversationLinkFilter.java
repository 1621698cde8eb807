/*
 * Sets up the generic AdaptToElementFilter with IBPConversationLink as its type argument and
 * class.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ConversationLinkFilter extends AdaptToElementFilter<IBPConversationLink> {

	public ConversationLinkFilter() {
		super(IBPConversationLink.class);
	}

}
