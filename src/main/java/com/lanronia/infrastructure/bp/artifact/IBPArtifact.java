package com.lanronia.infrastructure.bp.artifact;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * A Business Process artifact
 * 
 */

public interface IBPArtifact extends IBPRootType, INamedElement {

	/**
	 * Returns the pool for this artifact. Will return null if the artifact is not in a pool
	 * @return the pool for this artifact
	 */
	public IBPPool getPool();
	
	/**
	 * Returns the lanes for this artifact
	 * @return a List of Lane for this artifact
	 */
	public List<IBPLane> getLanes();

}
