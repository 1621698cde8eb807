package com.lanronia.infrastructure.bp.swimlane;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * The shared definition of pools and lanes: a swimlane holds lanes.
 */
public interface IBPSwimlane extends IBPRootType, INamedElement
{
    /**
     * Returns all the lanes directly under this swimlane.
     */
    public List<IBPLane> getLanes();

    /**
     * Returns the pool or lane that owns this swimlane.
     */
    public IBPSwimlane getParentSwimlane();

    /**
     * Answers whether this swimlane is drawn horizontally, as its pool is.
     */
    public boolean isHorizontal();

    /**
     * Creates a lane of this swimlane's nature, not yet added anywhere.
     */
    public IBPLane createLane();

    public void addLane(IBPLane lane);

    public void insertLaneBefore(IBPLane beforeLane, IBPLane newLane);

    public void insertLaneAfter(IBPLane existingLane, IBPLane newLane);
}
