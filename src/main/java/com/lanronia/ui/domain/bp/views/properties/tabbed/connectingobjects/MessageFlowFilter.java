package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * This fitler allows only BP message flow objects (BPMessageFlow UML metamodel elements).
 */
public class MessageFlowFilter extends AdaptToElementFilter<IBPMessageFlow> {
	/**
	 * Constructs a new MessageFlowFilter object.
	 */
	public MessageFlowFilter() {
		// Only selections that adapt to IBPMessageFlow show the message flow sections.
		super(IBPMessageFlow.class);
	}
}
