package com.lanronia.infrastructure.bp.swimlane.modelEvent;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;

/**
 * Implements every IBPSwimlaneEventListener callback with an empty body, so a listener can extend
 * this class and override only the swimlane events it cares about. Any callback not overridden
 * silently ignores the event, and a callback newly added to the interface must also get an empty
 * body here.
 */
public class BPSwimlaneEventAdapter implements IBPSwimlaneEventListener {

	/**
	 * Fired on set parent pool for a lane.
	 * 
	 * @param lane
	 * @param parentPool
	 */
	public void onParentPoolSet(IBPLane lane, IBPPool parentPool) {
	}

	/**
	 * Fired on set parent lane for a lane.
	 * 
	 * @param lane
	 * @param parentLane
	 */
	public void onParentLaneSet(IBPLane lane, IBPLane parentLane) {
	}

	/**
	 * Fired on set boundary visible for a pool.
	 * 
	 * @param pool
	 * @param boundaryVisible
	 */
	public void onBoundaryVisibleSet(IBPPool pool, boolean boundaryVisible) {
	}

	/**
	 * Fired on add lane of a swimlane(lane or pool).
	 * 
	 * @param swimlane
	 * @param lane
	 */
	public void onLaneAdded(IBPSwimlane swimlane, IBPLane lane) {
	}

	/**
	 * Fired on remove lane of a swimlane(lane or pool).
	 * 
	 * @param swimlane
	 * @param lane
	 */
	public void onLaneRemoved(IBPSwimlane swimlane, IBPLane lane) {
	}

	/**
	 * Fired on set participant for a pool.
	 * 
	 * @param pool
	 * @param participant
	 */
	public void onParticipantSet(IBPPool pool, IBPParticipant participant) {
	}

	/**
	 * Fired on set BPProcess for a pool.
	 * 
	 * @param pool
	 * @param bpProcess
	 */
	public void onProcessSet(IBPPool pool, IBPProcess bpProcess) {
	}

}
