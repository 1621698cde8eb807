/*
 * Base for all BP connectors, restricted to one source and one target. setSource and setTarget
 * guard against re-entrance, link the endpoint through ElementConnector with back pointers that
 * add or remove this connector on the endpoint's own BPRootType view, and then fire a
 * ConnectingObjectEventDispatcher event. Only setTarget also pushes an undo/redo command. The
 * remaining IBPRootType methods forward to mBPMType, a BPRootType bound to this connector in the
 * constructor.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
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

/**
 * BPConnectingObject refers to all types of connectors in BP
 */
public class BPConnectingObject extends DirectedRelationship implements IBPConnectingObject, ICopyDirectSelectRelationship
{
	/**
	 * Delegate that gives this connector its BP root-type behaviour; it acts on this object only
	 * once the constructor has set it as the aggregate.
	 */
	protected IBPRootType mBPMType = new BPRootType();

	/**
	 * default constructor
	 */
	public BPConnectingObject() 
	{
		super();
		// Switches on the inherited single-source and single-target flag before any endpoint is
		// set.
		mEnforceSingleTargetAndSource = true;
		mBPMType.setAggregateClass(this);
	}


	public IElement getSource()
	{
		// With one source enforced, the first source is the only one.
		return getFirstSource();
	}


	public IElement getTarget()
	{
		return getFirstTarget();
	}

	/**
	 * sets the source of the relation connection
	 *  we enforce here that only one source is allowed
	 */
	@SuppressWarnings("rawtypes")
	public void setSource(final IElement source)
	{
		// Stops nested calls on this element while it is being connected: a nested entry returns
		// at once, and the finally block releases the guard on every exit path.
		PreventElementReEntrance reEnt = new PreventElementReEntrance(this);
		try
		{
			if (reEnt.isBlocking())
			{
				return;
			}
			if (source == null)
			{
				// A null source disconnects all sources and fires no event.
				removeAllSources();
				return;
			}
	
			// Reconnecting happens unless source is already present and is the only source; e.g.
			// present with a count of 1 skips everything, while present with a count of 2 goes
			// through setSingleElementAndConnect again.
			boolean isPresent = ContactManager.isElementPresent(this, source, "source", true);
	
			// this code should only be entered if it's not already set as a
			// source
			if (!isPresent || this.getSourceCount() != 1)
			{
				final IElement theSource = source;
	
				@SuppressWarnings("unchecked")
				ElementConnector<IBPConnectingObject> connector = new ElementConnector();
				connector.setSingleElementAndConnect(this, theSource, "source", new IBackPointer<IElement>()
				{
	
					public void execute(IElement obj)
					{
						// A fresh BPRootType wraps the endpoint obj so that addSource records this
						// connector on the endpoint, not on the connector itself.
						BPRootType type = new BPRootType();
						type.setAggregateClass(obj);
						type.addSource(BPConnectingObject.this);
	
					}
				}, new IBackPointer<IElement>()
				{
	
					public void execute(IElement obj)
					{
						BPRootType type = new BPRootType();
						type.setAggregateClass(obj);
						// The second back pointer undoes the first, taking this connector off the
						// endpoint's BPRootType view.
						type.removeSource(BPConnectingObject.this);
	
					}
				});
				// Fires only when the connection was actually redone, never when the source was
				// already the single source.
				ConnectingObjectEventDispatcher.INSTANCE.fireSourceSet(this, source);
			}
		}
		finally
		{
			reEnt.releaseBlock();
		}
	}


	public void setTarget(IElement target)
	{
		PreventElementReEntrance reEnt = new PreventElementReEntrance(this);
		try
		{
			if (reEnt.isBlocking())
			{
				return;
			}
			if (target == null)
			{
				// A null target clears all targets without an event or an undo command.
				removeAllTargets();
				return;
			}
	
			IElement old = getTarget();
			// Calls with the same target return before any connection, command or event.
			if (target.isSame(old))
			{
				return; // nothing changed!
			}
	
			final IElement theTarget = target;
			@SuppressWarnings("unchecked")
			ElementConnector<IBPConnectingObject> connector = new ElementConnector();
			connector.setSingleElementAndConnect(this, theTarget, "target", new IBackPointer<IElement>()
			{
	
				public void execute(IElement obj)
				{
					BPRootType type = new BPRootType();
					type.setAggregateClass(obj);
					type.addTarget(BPConnectingObject.this);
	
				}
			}, new IBackPointer<IElement>()
			{
	
				public void execute(IElement obj)
				{
					BPRootType type = new BPRootType();
					type.setAggregateClass(obj);
					type.removeTarget(BPConnectingObject.this);
	
				}
			});
	
			// Add the commands into the command manager for undo/redo
			AddRelationshipTargetCommand command = new AddRelationshipTargetCommand(this, target);
			// The target change is pushed through the command manager for undo/redo; setSource has
			// no such step.
			ETCommandManager.getInstance().execute(command);
	
			// Listeners hear of the new target only after both the connection and the command.
			ConnectingObjectEventDispatcher.INSTANCE.fireTargetSet(this, target);
		}
		finally
		{
			reEnt.releaseBlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#addCategory(java.lang.String
	 * )
	 */
	public void addCategory(String category)
	{
		// The category, relationship-list, source/target registration and name methods from here
		// on all forward to mBPMType, which acts on this connector as a BP element in its own
		// right.
		mBPMType.addCategory(category);

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#removeCategory(java.lang
	 * .String)
	 */
	public void removeCategory(String category)
	{
		mBPMType.removeCategory(category);

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.bp.IBPRootType#getCategories()
	 */
	public List<String> getCategories()
	{
		return mBPMType.getCategories();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#getBPAssociations()
	 */
	public List<IBPAssociation> getBPAssociations()
	{
		return mBPMType.getBPAssociations();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.bp.IBPRootType#getMessageFlows()
	 */
	public List<IBPMessageFlow> getMessageFlows()
	{
		return mBPMType.getMessageFlows();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.bp.IBPRootType#getSequenceFlows()
	 */
	public List<IBPSequenceFlow> getSequenceFlows()
	{
		return mBPMType.getSequenceFlows();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#getConversationLink()
	 */
	public List<IBPConversationLink> getConversationLink()
	{
		return mBPMType.getConversationLink();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#getAllIncomingRelationships
	 * ()
	 */
	public List<IBPConnectingObject> getAllIncomingRelationships()
	{
		return mBPMType.getAllIncomingRelationships();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#getAllOutgoingRelationships
	 * ()
	 */
	public List<IBPConnectingObject> getAllOutgoingRelationships()
	{
		return mBPMType.getAllOutgoingRelationships();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#addSource(com.lanronia
	 * .infrastructure.bp.connectingObject.IBPConnectingObject)
	 */
	public void addSource(IBPConnectingObject connection)
	{
		// Records connection as one whose source is this connector; the back pointers in setSource
		// call BPRootType.addSource the same way on an endpoint's view.
		mBPMType.addSource(connection);

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#removeSource(com.lanronia
	 * .infrastructure.bp.connectingObject.IBPConnectingObject)
	 */
	public void removeSource(IBPConnectingObject connection)
	{
		mBPMType.removeSource(connection);

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#addTarget(com.lanronia
	 * .infrastructure.bp.connectingObject.IBPConnectingObject)
	 */
	public void addTarget(IBPConnectingObject connection)
	{
		mBPMType.addTarget(connection);

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.infrastructure.bp.IBPRootType#removeTarget(com.lanronia
	 * .infrastructure.bp.connectingObject.IBPConnectingObject)
	 */
	public void removeTarget(IBPConnectingObject connection)
	{
		mBPMType.removeTarget(connection);

	}


	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.IBPRootType#getName()
	 */
	public String getName()
	{
	    return mBPMType.getName();
	    
	}


	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.IBPRootType#setName(java.lang.String)
	 */
	public void setName(String name)
	{
	    mBPMType.setName(name);
	    
	}


	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.IBPRootType#isRenamable()
	 */
	public boolean isRenamable()
	{
	    return mBPMType.isRenamable();
	    
	}
}
