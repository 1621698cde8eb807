/*
 * Announces pool and lane model changes by event name: each fire method packs the changed pool or
 * swimlane and the new value into an argument array for the inherited dispatchEvent, naming the
 * matching IBPSwimlaneEventListener method.
 */
package com.lanronia.infrastructure.bp.swimlane.modelEvent;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * Fires IBPSwimlaneEventListener events with the swimlane first, in the listener's parameter
 * order.
 */
public class BPSwimlaneEventDispatcher extends EventDispatcher<IBPSwimlaneEventListener> {

	/**
	 * Shared instance, created when the class loads.
	 */
	public static BPSwimlaneEventDispatcher INSTANCE = new BPSwimlaneEventDispatcher();

	public void fireBoundaryVisibleSet(IBPPool pool, boolean boundaryVisible) {
		// The boolean is boxed to a Boolean to fit the Object array.
		dispatchEvent("onBoundaryVisibleSet", new Object[] { pool, boundaryVisible });
	}

	/**
	 * Takes any swimlane, so a lane added to a pool or to another lane goes through the same
	 * event.
	 */
	public void fireLaneAdded(IBPSwimlane swimlane, IBPLane lane) {
		dispatchEvent("onLaneAdded", new Object[] { swimlane, lane });
	}

	public void fireLaneRemoved(IBPSwimlane swimlane, IBPLane lane) {
		dispatchEvent("onLaneRemoved", new Object[] { swimlane, lane });
	}

	public void fireParticipantSet(IBPPool pool, INamedElement participant) {
		dispatchEvent("onParticipantSet", new Object[] { pool, participant });
	}

	public void fireProcessSet(IBPPool pool, IBPProcess bpProcess) {
		dispatchEvent("onProcessSet", new Object[] { pool, bpProcess });
	}
}
