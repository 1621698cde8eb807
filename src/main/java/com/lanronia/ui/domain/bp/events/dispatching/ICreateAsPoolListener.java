package com.lanronia.ui.domain.bp.events.dispatching;

import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * The interface for handling the ability to create pools.
 */
public interface ICreateAsPoolListener 
{

    /**
     * The command key for the event fired before a pool is created.
     */
    public static final String ON_PRE_CREATE_POOL_EVENT = "onPreCreatePool";

    /**
     * The command key for the event fired when a pool has been created.
     */
    public static final String ON_CREATE_POOL_EVENT = "onCreatePool";
    
    /**
     * The command key for the event fired when creating a pool from another element.
     */
    public static final String ON_PRE_CREATE_FROM_POOL_EVENT = "onPreCreateFromPool";
    
    /**
     * The command key for the event fired when creating a pool from another element.
     */
    public static final String ON_CREATE_FROM_POOL_EVENT = "onCreateFromPool";
    
    /**
     * The command key for the event fired when detaching a pool from its associated element
     */
    public static final String ON_PRE_DETACH_POOL_EVENT = "onPreDetachPool";
    
    /**
     * The command key for the event fired when detaching a pool from its associated element
     */
    public static final String ON_DETACH_POOL_EVENT = "onDetachPool";
    
    /**
     * Determine if a pool should be created as a pool. Enables a
     * class to notify the infrastructure if a pool should be created as a pool.
     * 
     * @param diagram The diagram.
     * @param parentForPool The parent for the pool (lane or pool that the pool will be added to).
     * @param poolName The pool name.
     * @param refObject (Optional) the underlying reference object added to the pool,
     *                                                    or null if this is a "plain pool".
     * 
     * @return True if the pool should be created, false to abort the process.
     */
    public boolean onPreCreatePool(DiagramEditor diagram, IElement parentForPool, String poolName, IReferenceObject refObject);
    
    /**
     * Callout indicating that a pool has been created (either
     * a "plain" pool, or one containing an underlying UML object).
     * 
     * @param diagram The diagram.
     * @param parentForPool The parent for the pool (lane or pool that the pool belongs to).
     * @param poolName The pool name.
     * @param refObject (Optional) the underlying reference object added to the pool,
     *                                                    or null if the pool wasn't created "from" a reference object.
     */
    public void onCreatePool(DiagramEditor diagram, IElement parentForPool, String poolName, IReferenceObject refObject);
   
    /**
     * Determine if an element should be created from the pool.
     * 
     * @param diagram The diagram.
     * @param refObject The underlying reference object that is added to the pool.
     * @param pool The pool to create the element from.
     * 
     * @return True if the pool should be created from the pool.
     */
    public boolean onPreCreateFromPool(DiagramEditor diagram, BPPool pool, IReferenceObject refObject);
    
    /**
     * Callout that indicates that an element has been created from a pool (see above).
     * 
     * @param diagram The diagram.
     * @param refObject The underlying reference object added to the pool.
     * @param pool The pool.
     */
    public void onCreateFromPool(DiagramEditor diagram, BPPool pool, IReferenceObject refObject);
    
    /**
     * Callout indicating that a pool is about to detach from its associated UML object.
     * 
     * @param diagram The diagram.
     * @param refObject (Optional) the underlying reference object added to the pool.
     * @param associatedPool The pool being detached.
     * 
     * @return True if the pool detach should proceed, false to abort the process.
     */
    public boolean onPreDetachPool(DiagramEditor diagram, IReferenceObject refObject, BPPool associatedPool);
    
    /**
     * Callout indicating that a pool has detached from its associated UML object.
     * 
     * @param diagram The diagram.
     * @param refObject (Optional) the underlying reference object added to the pool.
     * @param associatedPool The pool being detached.
     */
    public void onDetachPool(DiagramEditor diagram, IReferenceObject refObject, BPPool associatedPool);
    
}
