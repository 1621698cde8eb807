/*
 * Callback contract for message-item type changes; the constant holds the callback's method name
 * and keys the dispatcher's event.
 */
package com.lanronia.infrastructure.bp.artifact.modelEvent;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;

public interface IBPMessageItemEventListener {
	/**
	 * Kept equal to the callback method's name, since the dispatcher passes this string as the
	 * event key.
	 */
	public static final String MESSAGEITEM_TYPE_SET = "onMessageItemTypeSet";
	
	public void onMessageItemTypeSet(IBPMessageItem source, BPMessageItemType  type);

}
