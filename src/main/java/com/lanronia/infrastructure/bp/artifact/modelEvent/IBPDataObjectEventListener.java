/*
 * Callback contract for data-object type changes; the constant holds the callback's method name
 * and serves as the dispatcher's event key.
 */
package com.lanronia.infrastructure.bp.artifact.modelEvent;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;

public interface IBPDataObjectEventListener {
	/**
	 * Must stay equal to the callback method's name below, because the dispatcher uses this string
	 * as the event key.
	 */
	public static final String DATAOBJECT_TYPE_SET = "onDataObjectTypeSet";
	
	public void onDataObjectTypeSet(IBPDataObject source, BPDataObjectType  type);

}
