/*
 * Broadcasts data-object type changes to registered listeners through one shared instance.
 * fireDataObjectTypeSet packs the source and the new type into an argument array and passes it to
 * the inherited dispatchEvent under the listener's event-name key.
 */
package com.lanronia.infrastructure.bp.artifact.modelEvent;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

public class BPDataObjectEventDispatcher extends
		EventDispatcher<IBPDataObjectEventListener> {
	public static BPDataObjectEventDispatcher INSTANCE = new BPDataObjectEventDispatcher();

	public void fireDataObjectTypeSet(IBPDataObject source, BPDataObjectType  type) {
		// The argument order (source, then type) follows the parameter order of
		// onDataObjectTypeSet.
		dispatchEvent(IBPDataObjectEventListener.DATAOBJECT_TYPE_SET,
				new Object[] { source, type });
	}

}
