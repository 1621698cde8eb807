package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Selects elements that adapt to an IBPMessage
 */
public class MessageFilter extends AdaptToElementFilter<IBPMessage> {

	/**
	 * Default constructor
	 */
	public MessageFilter() {
		// The class passed here fixes the adapter type; only elements that adapt to IBPMessage
		// pass.
		super(IBPMessage.class);
	}

}
