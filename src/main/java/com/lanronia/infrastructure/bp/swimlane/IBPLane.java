package com.lanronia.infrastructure.bp.swimlane;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INotContainableByDiagram;

/**
 * A lane of a pool, never placed on a diagram outside one. The flow objects placed in a lane are owned
 * by the process of its pool.
 */
public interface IBPLane extends IBPSwimlane, INotContainableByDiagram
{
    /**
     * Returns the pool this lane belongs to, through any lanes in between.
     */
    public IBPPool getParentPool();

    /**
     * Adds the new lane inside this lane.
     */
    public void insertLaneWithin(IBPLane newLane);
}
