/*
 * Ties the generic AdaptToElementFilter to IBPSequenceFlow by passing that interface to its
 * constructor, adding nothing else.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class SequenceFlowFilter extends AdaptToElementFilter<IBPSequenceFlow> {
	public SequenceFlowFilter() {
		super(IBPSequenceFlow.class);
	}
}
