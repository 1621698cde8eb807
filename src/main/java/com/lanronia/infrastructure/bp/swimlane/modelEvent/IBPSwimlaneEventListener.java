/*
 * Callbacks for changes to pools and lanes, each taking the changed pool, lane or swimlane first
 * and the new value second.
 */
package com.lanronia.infrastructure.bp.swimlane.modelEvent;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;

/**
 * Listens to the changes of lanes and pools.
 */
public interface IBPSwimlaneEventListener {

	/**
	 * A lane's parent is reported through two separate callbacks, one for a pool and one for a
	 * lane.
	 */
	public void onParentPoolSet(IBPLane lane, IBPPool parentPool);

	public void onParentLaneSet(IBPLane lane, IBPLane parentLane);

	public void onBoundaryVisibleSet(IBPPool pool, boolean boundaryVisible);

	/**
	 * Additions and removals take an IBPSwimlane, so they cover lanes under a pool and lanes
	 * nested in a lane.
	 */
	public void onLaneAdded(IBPSwimlane swimlane, IBPLane lane);

	public void onLaneRemoved(IBPSwimlane swimlane, IBPLane lane);

	public void onParticipantSet(IBPPool pool, IBPParticipant participant);

	public void onProcessSet(IBPPool pool, IBPProcess bpProcess);
}
