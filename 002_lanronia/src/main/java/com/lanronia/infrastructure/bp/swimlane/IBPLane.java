package com.lanronia.infrastructure.bp.swimlane;

/**
 * A lane of a pool. The flow objects placed in a lane are owned by the process of its pool.
 */
public interface IBPLane extends IBPSwimlane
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
