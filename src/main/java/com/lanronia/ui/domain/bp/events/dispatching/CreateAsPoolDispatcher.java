package com.lanronia.ui.domain.bp.events.dispatching;

import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * The dispatcher that handles events for controlling where an element can be created
 * as a pool.
 */
public class CreateAsPoolDispatcher extends EventDispatcher<ICreateAsPoolListener>
{
    
    /**
     * The singleton dispatcher instance.
     */
    public static final CreateAsPoolDispatcher INSTANCE = new CreateAsPoolDispatcher();

    /**
     * Fire the "pre" create as pool event.
     * 
     * @param diagram The diagram.
     * @param parentForPool The parent for the pool (lane or pool that the pool will be added to).
     * @param poolName The pool name.
     * @param refObject The underlying reference object to add to the pool,
     *                                                    or null if this is a "plain" pool.
     * 
     * @return True if the pool should be created, false to abort the process.
     */
    public boolean firePreCreatePool(DiagramEditor diagram, IElement parentForPool, String poolName, IElement refObject)
    {
        // The array order matches the parameters of ICreateAsPoolListener.onPreCreatePool, so
        // reordering it would hand listeners the wrong values. refObject is null for a plain pool.
        Object[] eventArgs = new Object[] { diagram, parentForPool, poolName, refObject };
        
        // The caller goes on creating the pool only when this returns true; false aborts the whole
        // process.
        return dispatchPreEvent(ICreateAsPoolListener.ON_PRE_CREATE_POOL_EVENT, eventArgs);
    }
    
    /**
     * Fire a event indicating a new pool has been created.
     * 
     * @param diagram The diagram.
     * @param parentForPool The parent for the pool (lane or pool that the pool belongs to).
     * @param poolName The pool name.
     * @param refObject (Optional) the underlying reference object added to the pool,
     *                                                    (or null if the pool wasn't created "from" a reference object).
     */
    public void fireCreatePool(DiagramEditor diagram, IElement parentForPool, String poolName, IElement refObject)
    {
        Object[] eventArgs = new Object[] { diagram, parentForPool, poolName, refObject };
        
        // This is the post event. Listener callbacks return void, so nothing here can stop a pool
        // that already exists.
        dispatchEvent(ICreateAsPoolListener.ON_CREATE_POOL_EVENT, eventArgs);
    }
    
    /**
     * Fire the "pre" create from pool event.
     * 
     * @param diagram The diagram.
     * @param pool The pool.
     * @param refObject The underlying reference object added to the pool.
     * 
     * @return True if creation from the pool should proceed, false to abort the process.
     */
    public boolean firePreCreateFromPool(DiagramEditor diagram, BPPool pool, IReferenceObject refObject)
    {
        // The order here is diagram, pool, then refObject, which matches onPreCreateFromPool.
        Object[] eventArgs = new Object[] { diagram, pool, refObject };
        
        return dispatchPreEvent(ICreateAsPoolListener.ON_PRE_CREATE_FROM_POOL_EVENT, eventArgs);
    }
    
    /**
     * Fire a event indicating that creation from a pool has occurred.
     * 
     * @param diagram The diagram.
     * @param pool The pool.
     * @param refObject The underlying reference object added to the pool.
     */
    public void fireCreateFromPool(DiagramEditor diagram, BPPool pool, IReferenceObject refObject)
    {
        Object[] eventArgs = new Object[] { diagram, pool, refObject };
        
        dispatchEvent(ICreateAsPoolListener.ON_CREATE_FROM_POOL_EVENT, eventArgs);
    }
    
    /**
     * Fire the "pre" detach pool event.
     * 
     * @param diagram The diagram.
     * @param refObject (Optional) the underlying reference object added to the pool.
     * @param associatedPool The pool to detach.
     * 
     * @return True if the pool detach should proceed, false to abort the process.
     */
    public boolean firePreDetachPool(DiagramEditor diagram, IElement refObject, BPPool associatedPool)
    {
        // Unlike the create events, the reference object comes before the pool here, matching
        // onPreDetachPool. fireDetachPool must keep the same order.
        Object[] eventArgs = new Object[] { diagram, refObject, associatedPool };
        
        return dispatchPreEvent(ICreateAsPoolListener.ON_PRE_DETACH_POOL_EVENT, eventArgs);
    }

    /**
     * Fire an event indicating that a pool has been detached from its UML object.
     * 
     * @param diagram The diagram.
     * @param refObject (Optional) the underlying reference object added to the pool.
     * @param associatedPool The pool to detach.
     */
    public void fireDetachPool(DiagramEditor diagram, IElement refObject, BPPool associatedPool)
    {
        // refObject may be null. The pool is always passed last.
        Object[] eventArgs = new Object[] { diagram, refObject, associatedPool };
        
        dispatchEvent(ICreateAsPoolListener.ON_DETACH_POOL_EVENT, eventArgs);
    }
    
}
