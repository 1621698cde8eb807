package com.lanronia.ui.domain.bp.diagrams.events;

import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateAsPoolCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateFromPoolCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.DetachFromPoolCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsPoolListener;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

/**
 * An event handler class to support the menu option for create as pool.
 * 
 */
public class CreateAsPoolEventHandler implements ICreateAsPoolListener
{
    /**
     * Called before a pool is created.
     * 
     * @param diagram The editor on which the pool will be created.
     * @param parentForPool The element that will contain the pool
     * @param poolName The name of the pool
     * @param associatedRefObject The element that will be the associated reference object of the
     *            pool
     * @return <code>true</code> if the creation command can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreCreatePool(DiagramEditor diagram, IElement parentForPool, String poolName,
            IReferenceObject associatedRefObject)
    {
        // Pools can only be created in BP diagram editors.
        if (!(diagram instanceof BPDiagramEditor))
            return false;

        // A null parent vetoes creation. poolName must not be null, because only its length is
        // checked.
        if (parentForPool == null)
            return false;

        // Do not allow a nameless pool
        if (poolName.length() == 0)
            return false;

        // Checked before the cast below. The reference object must also implement
        // INameSyncElement.
        if (associatedRefObject == null)
            return false;

        // Gathers all elements name-synchronized with the reference object.
        List<INameSyncElement> elements = ElementNameSynchronizer
                .getNameSyncElements((INameSyncElement) associatedRefObject);
        for (INameSyncElement element : elements)
        {
            // A reference object may back at most one pool. Any synced BPPool vetoes creation,
            // while an empty list allows it.
            if (element instanceof BPPool)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Called to actually create the pool.
     * 
     * @param diagram The editor on which the pool will be created.
     * @param parentForPool The element that will contain the pool
     * @param poolName The name of the pool
     * @param associatedRefObject The element that will be the associated reference object of the
     *            pool
     */
    public void onCreatePool(DiagramEditor diagram, IElement parentForPool, String poolName,
            IReferenceObject associatedRefObject)
    {
        // No validation here; callers rely on onPreCreatePool for the checks.
        CreateAsPoolCommand cmd = new CreateAsPoolCommand(diagram, parentForPool, poolName,
                associatedRefObject);
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Called before a pool is added to a diagram.
     * 
     * @param diagram The editor on which the pool will be created.
     * @param pool The pool to be added
     * @param associatedRefObject The element that will be the associated reference object of the
     *            pool
     * @return <code>true</code> if the creation command can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreCreateFromPool(DiagramEditor diagram, BPPool pool,
            IReferenceObject associatedRefObject)
    {
        // Validity is decided entirely by the command's canExecute. This instance is only used for
        // the check.
        CreateFromPoolCommand cmd = new CreateFromPoolCommand(diagram, pool, associatedRefObject);
        return cmd.canExecute();
    }

    /**
     * Called to actually add the specified pool to a diagram.
     * 
     * @param diagram The editor on which the pool will be created.
     * @param pool The pool to be added
     * @param associatedRefObject The element that will be the associated reference object of the
     *            pool
     */
    public void onCreateFromPool(DiagramEditor diagram, BPPool pool,
            IReferenceObject associatedRefObject)
    {
        // A new command is constructed for execution, separate from the one used in the pre-check.
        CreateFromPoolCommand cmd = new CreateFromPoolCommand(diagram, pool, associatedRefObject);
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Called before a pool is detached.
     * @param diagram The editor on which the pool will be detached.
     * @param associatedRefObject The element that will be associated with the new pool.
     * @param associatedPool The pool to be detached.
     * @return <code>true</code> if the detach operation can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreDetachPool(DiagramEditor diagram, IReferenceObject associatedRefObject, BPPool associatedPool)
    {
        // Detaching a pool is limited to BP diagram editors.
        if (!(diagram instanceof BPDiagramEditor))
            return false;

        if (associatedRefObject == null)
            return false;

        // Detach is allowed only when a BPPool is already synced with the reference object, the
        // opposite of the creation rule. No synced elements means no detach.
        List<INameSyncElement> elements = ElementNameSynchronizer
                .getNameSyncElements((INameSyncElement) associatedRefObject);
        for (INameSyncElement element : elements)
        {
            if (element instanceof BPPool)
                return true;
        }

        return false;
    }

    /**
     * Called to actually detach the specified pool.
     * 
     * @param diagram The editor on which the pool will be detached.
     * @param associatedRefObject The element that will be associated with the new pool.
     * @param associatedPool The pool to be detached.
     */
    public void onDetachPool(DiagramEditor diagram, IReferenceObject associatedRefObject, BPPool associatedPool)
    {
    	// Runs the detach command without repeating the pre-checks.
    	DetachFromPoolCommand cmd = new DetachFromPoolCommand(diagram, associatedRefObject, associatedPool);
        ETCommandManager.getInstance().execute(cmd);
    }
}
