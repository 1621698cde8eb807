package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;

import java.util.List;

/** The parent for all business process model objects that provide information that does not fit into another definition */
public class BPArtifact extends BPRootType implements IBPArtifact {

	/**
	 * Finds the nearest owner that is a pool, or returns null when none exists.
	 */
	public IBPPool getPool() {
		return OwnerRetriever.getOwnerByType(this, IBPPool.class);
	}

	/**
	 * Returns a new list on each call with at most one entry: the nearest owning lane. The list is
	 * empty when the artifact sits in no lane.
	 */
	public List<IBPLane> getLanes() {
		List<IBPLane> lanes = new ETArrayList<IBPLane>();
		
		IBPLane lane = OwnerRetriever.getOwnerByType(this, IBPLane.class);
		if(lane!=null){
			lanes.add(lane);
		}
		
		return lanes;
	}
	
}
