package com.lanronia.infrastructure.bp.flowObject;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * Common contract for flow objects. It covers data assignments taken directly from a data store,
 * plus the enclosing pool and lanes. getPool gives the parent only when that parent is a pool.
 * getLanes returns a list because the parent may be in several lanes.
 */
public interface IBPFlowObject 
    extends
        IBPRootType,
        INamedElement 
{    
    /**
     *   Add a data assign direct from a data store
     *   
     *  @param assignment, the assignment to add 
     */
    void addAssignment(IBPAssignment assignment);
     
    /**
     *   Remove a data assign direct from a data store
     * 
     *  @param assignment, the assignment to remove 
     */
    void removeAssignment(IBPAssignment assignment);
      
    /**
     *   List of Assignments from a Data Store
     *   
     *  @return the list of assigns to the flow object
     */
    List<IBPAssignment> getAssignments();
     
    /**
     *   Create an anonymous persisted Assignment
     *   
     *  @return the new Assignment
     */
    IBPAssignment createAssignment();
    
    /**
     * Get the Parent Pool for this Activity
     * 
     * @return the Parent Pool if the parent is a Pool
     */
    IBPPool getPool();
    
    
    /**
     * 	Get the Parent Lane or Lanes
     * 
     * @return a list of Lanes for the parent item
     */
    List<IBPLane> getLanes();
}
