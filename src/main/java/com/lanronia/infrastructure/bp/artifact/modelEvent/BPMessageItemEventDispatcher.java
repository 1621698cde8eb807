/*
 * Broadcasts message-item type changes through one shared instance. fireMessageItemTypeSet wraps
 * the source and new type in an argument array and hands them to the inherited dispatchEvent under
 * the listener's event-name constant.
 */
package com.lanronia.infrastructure.bp.artifact.modelEvent;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

public class BPMessageItemEventDispatcher extends
		EventDispatcher<IBPMessageItemEventListener> {
	public static BPMessageItemEventDispatcher INSTANCE = new BPMessageItemEventDispatcher();

	public void fireMessageItemTypeSet(IBPMessageItem source, BPMessageItemType  type) {
		// Arguments are passed in the same order as the parameters of onMessageItemTypeSet.
		dispatchEvent(IBPMessageItemEventListener.MESSAGEITEM_TYPE_SET,
				new Object[] { source, type });
	}

}
