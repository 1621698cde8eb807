/*
 * Business-process connection with one source and one target. Its setters wire both ends through
 * ElementConnector and back-pointer callbacks, then fire dispatcher events. Category,
 * relationship-list, connection-list and name calls are all forwarded to a BPRootType adapter that
 * the constructor binds to this object, so the class acts as a BP root element while keeping the
 * inherited directed-relationship storage. Each setter holds a per-object re-entry guard for its
 * whole run.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ContactManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ICopyDirectSelectRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PreventElementReEntrance;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.commands.AddRelationshipTargetCommand;

import java.util.List;

public class BPConnectingObject extends DirectedRelationship implements IBPConnectingObject, ICopyDirectSelectRelationship
{
    //adapter pattern used to implement this class
    protected IBPRootType mBPMType = new BPRootType();

    /**
     * Turns on the inherited single-source/single-target rule and points the adapter at this
     * object, so the delegated methods below act on this connection.
     */
    public BPConnectingObject()
    {
    	mEnforceSingleTargetAndSource = true;
    	mBPMType.setAggregateClass(this);
    }

    /**
     * With one source enforced, the first source is the whole answer; getTarget works the same
     * way.
     */
    @Override
    public IElement getSource()
    {
        return getFirstSource();
    }

    @Override
    public IElement getTarget()
    {
        return getFirstTarget();
    }

    /**
     * Replaces the single source. A null argument clears all sources, and an element that is
     * already the only source is a no-op. Otherwise the connector swaps the ends and a source-set
     * event fires.
     */
    @Override
    public void setSource(IElement src)
    {
        PreventElementReEntrance reEnt = new PreventElementReEntrance(this);
        try
        {
	        // When the guard reports blocking, the call returns with no change; the finally
	        // releases the guard on every exit path, including these early returns.
	        if (reEnt.isBlocking())
	            return;
	
	        if (src == null)
	        {
	            removeAllSources();
	
	            return;
	        }
	        
	        boolean isPresent = ContactManager.isElementPresent(this, src, "source", true);
	        // Work is skipped only when src is present and is the sole source; if other sources
	        // are also present, execution goes on to the connector.
	        if (isPresent && getSourceCount() == 1)
	            return;
	        
	        IElement theSource = src;
	        ElementConnector<IBPConnectingObject> connector = new ElementConnector<IBPConnectingObject>();
	        // The first callback registers this connection on the element's side by wrapping the
	        // element in a fresh BPRootType and calling addSource; the second undoes that with
	        // removeSource.
	        connector.setSingleElementAndConnect(this, theSource, "source", new IBackPointer<IElement>()
	        {
	            @Override
	            public void execute(IElement src)
	            {
	                BPRootType type = new BPRootType();
	                type.setAggregateClass(src);
	                type.addSource(BPConnectingObject.this);
	            }
	        }, new IBackPointer<IElement>()
	        {
	            @Override
	            public void execute(IElement src)
	            {
	                BPRootType type = new BPRootType();
	                type.setAggregateClass(src);
	                type.removeSource(BPConnectingObject.this);
	            }
	        });
	        // Fires after the connector call, so listeners run with the new source already linked.
	        ConnectingObjectEventDispatcher.INSTANCE.fireSourceSet(this, src);
        }
        finally
        {
        	reEnt.releaseBlock();
        }
    }

    /**
     * Replaces the single target with the same shape as setSource. Here the no-op test is only
     * isSame against the current target, and the change also runs an AddRelationshipTargetCommand
     * through ETCommandManager.
     */
    @Override
    public void setTarget(IElement target)
    {
        PreventElementReEntrance reEnt = new PreventElementReEntrance(this);
        try
        {
	        if (reEnt.isBlocking())
	            return;
	
	        if (target == null)
	        {
	            removeAllTargets();
	
	            return;
	        }
	
	        if (target.isSame(getTarget()))
	            return;
	
	        IElement theTarget = target;
	
	        ElementConnector<IBPConnectingObject> connector = new ElementConnector<IBPConnectingObject>();
	        // The callbacks mirror setSource's: addTarget and removeTarget on a BPRootType wrapped
	        // around the element.
	        connector.setSingleElementAndConnect(this,
	                theTarget,
	                "target",
	                new IBackPointer<IElement>()
	                {
	                    @Override
	                    public void execute(IElement target)
	                    {
	                        BPRootType type = new BPRootType();
	                        type.setAggregateClass(target);
	                        type.addTarget(BPConnectingObject.this);
	                    }
	                },
	                new IBackPointer<IElement>()
	                {
	                    @Override
	                    public void execute(IElement target)
	                    {
	                        BPRootType type = new BPRootType();
	                        type.setAggregateClass(target);
	                        type.removeTarget(BPConnectingObject.this);
	                    }
	
	                });
	
	        // Run the target change through the command manager
	        AddRelationshipTargetCommand command = new AddRelationshipTargetCommand(this, target);
	        ETCommandManager.getInstance().execute(command);
	        
	        // The event comes last, after both the connector and the command have run.
	        ConnectingObjectEventDispatcher.INSTANCE.fireTargetSet(this, target);
        }
        finally
        {
        	reEnt.releaseBlock();
        }
    }

    /**
     * Category storage is handled by the adapter.
     */
    @Override
    public void addCategory(String category)
    {
        mBPMType.addCategory(category);
    }

    @Override
    public void removeCategory(String category)
    {
        mBPMType.removeCategory(category);
    }

    @Override
    public List<String> getCategories()
    {
        return mBPMType.getCategories();
    }

    @Override
    public List<IBPAssociation> getBPAssociations()
    {
        return mBPMType.getBPAssociations();
    }

    @Override
    public List<IBPMessageFlow> getMessageFlows()
    {
        return mBPMType.getMessageFlows();
    }

    @Override
    public List<IBPSequenceFlow> getSequenceFlows()
    {
        return mBPMType.getSequenceFlows();
    }

    @Override
    public List<IBPConnectingObject> getAllIncomingRelationships()
    {
        return mBPMType.getAllIncomingRelationships();
    }

    @Override
    public List<IBPConnectingObject> getAllOutgoingRelationships()
    {
        return mBPMType.getAllOutgoingRelationships();
    }

    /**
     * These four record other connections through the adapter; they do not call setSource or
     * setTarget.
     */
    @Override
    public void addSource(IBPConnectingObject connection)
    {
        mBPMType.addSource(connection);
    }

    @Override
    public void removeSource(IBPConnectingObject connection)
    {
        mBPMType.removeSource(connection);
    }

    @Override
    public void addTarget(IBPConnectingObject connection)
    {
        mBPMType.addTarget(connection);
    }

    @Override
    public void removeTarget(IBPConnectingObject connection)
    {
        mBPMType.removeTarget(connection);
    }

    /**
     * Name and rename rules come from the adapter too.
     */
    @Override
    public String getName()
    {
        return mBPMType.getName();
    }
    
    @Override
    public void setName(String name)
    {
        mBPMType.setName(name);
    }
    
    @Override
    public boolean isRenamable()
    {
    	return mBPMType.isRenamable();
    }
}
