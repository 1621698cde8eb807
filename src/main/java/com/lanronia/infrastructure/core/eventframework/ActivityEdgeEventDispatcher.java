/*
 * Announces weight and guard changes on activity edges to registered listeners. Each pre call asks
 * listeners whether the proposed text may be applied and returns false at the first veto. Each
 * matching post call only notifies listeners, passing the edge alone.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.common.commonactivities.IActivityEdge;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.IActivityEdgeEventListener;

public class ActivityEdgeEventDispatcher extends EventDispatcher<IActivityEdgeEventListener> {
	public static ActivityEdgeEventDispatcher INSTANCE = new ActivityEdgeEventDispatcher();
	

	public boolean firePreWeightModified (IActivityEdge pEdge, String newValue) {
		return dispatchPreEvent("onPreWeightModified", pEdge, newValue);
	}

	public void fireWeightModified (IActivityEdge pEdge) {
		dispatchEvent("onWeightModified", pEdge);
	}

	public boolean firePreGuardModified (IActivityEdge pEdge, String newValue) {
		return dispatchPreEvent("onPreGuardModified", pEdge, newValue);
	}

	public void fireGuardModified (IActivityEdge pEdge) {
		dispatchEvent("onGuardModified", pEdge);	
	}
}
