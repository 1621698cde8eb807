/*
 * Models a CM connection that has one source and one target, built on DirectedRelationship.
 * Setting an end goes through ElementConnector, whose callbacks record or drop this connection on
 * the connected element using a temporary CMRootType bound to that element. An event is then fired
 * through ConnectingObjectEventDispatcher. Naming and the lists of incoming and outgoing CM
 * connections are delegated to an embedded CMRootType aimed at this object, while verb phrases are
 * kept as plain attributes.
 */
package com.lanronia.cmshared.infrastructure.core;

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

public class CMConnectingObject extends DirectedRelationship implements ICMConnectingObject, ICopyDirectSelectRelationship
{
	public static final String VERB_PHRASE = "verbPhrase";
	public static final String INVERSE_VERB_PHRASE = "inverseVerbPhrase";
	
	/**
	 * Delegate that supplies CM root-type behaviour; the constructor binds it to this object, so
	 * its lookups and name handling act on this connection.
	 */
	protected CMRootType mCMType = new CMRootType();
	
	public CMConnectingObject()
	{
		mEnforceSingleTargetAndSource = true;  //only a single source and target
		mCMType.setAggregateClass(this); //for the baby type
	}
	
	public IElement getSource() 
	{
		return getFirstSource();
	}

	/**
	 * Should be a single source
	 */
	public void setSource(final IElement source)
	{                            
		// The guard is created per call on this element, and every path, including the early
		// returns, releases it in the finally block.
		PreventElementReEntrance reEnt = new PreventElementReEntrance(this); 
		
		try
		{			
			// When the guard reports blocking, nothing is changed and no event fires.
			if (reEnt.isBlocking())
				return;
			
			if (source == null)    // if someone tries to set source to null remove all the sources
			{
				removeAllSources();
				return;
			}
						
			// Reconnect only when the given source is not yet present or the source count is not
			// exactly one. For example, with two sources that include this one the count is two,
			// so the call still reconnects through setSingleElementAndConnect.
			boolean isPresent = ContactManager.isElementPresent(this, source, "source", true);
			if (!isPresent || (getSourceCount() != 1))
			{
				final IElement theSource = source;
				
				// The first callback adds this connection as a source on the element it is given,
				// and the second removes it; each binds a fresh CMRootType to that element to do
				// so.
				new ElementConnector().setSingleElementAndConnect(this,
																 theSource,
                                                                 "source",
                                                                 new IBackPointer<IElement>()
																 {
                                                                    public void execute(IElement obj)
                                                                    {
                                                                       CMRootType groupHelper = new CMRootType();
                                                                       groupHelper.setAggregateClass(obj);
                                                                       groupHelper.addSource(CMConnectingObject.this);
                                                                    }
																 },
             													 new IBackPointer<IElement>()
																 {
             														public void execute(IElement obj)
             														{
             														    CMRootType groupHelper = new CMRootType();
             														    groupHelper.setAggregateClass(obj);
              													       	groupHelper.removeSource(CMConnectingObject.this);
             														}                                 
                                                                 });
 
		        // Fires only when a reconnect took place, so setting the same sole source again is
		        // silent.
		        ConnectingObjectEventDispatcher.INSTANCE.fireSourceSet(this, source);
			} 
		}
		finally
		{
			reEnt.releaseBlock();	
		}
	}
	
	public IElement getTarget() 
	{
	    return getFirstTarget();
	}


	public void setTarget(final IElement target)
	{
		PreventElementReEntrance reEnt = new PreventElementReEntrance(this); 
		
		try
		{
			if (reEnt.isBlocking())
				return;
         
			if (target == null)    // if someone tries to set target to null remove all the targets
			{
				removeAllTargets();
				return;
			}
			
			// Unlike setSource, sameness is checked against the current first target with isSame,
			// not by presence and count.
			IElement currTarget = getTarget();
			if (target.isSame(currTarget))
			{
				return;
			}
            
	        final IElement theTarget = target;
	        
	        // Same callback pattern as setSource, except that this connection is recorded or
	        // dropped as a target.
	        new ElementConnector().setSingleElementAndConnect(this,
	                                                         theTarget,
                                                             "target",
                                                             new IBackPointer<IElement>()
                                                             {
	                                                            public void execute(IElement obj)
	                                                            {
	                                                               CMRootType groupHelper = new CMRootType();
	                                                               groupHelper.setAggregateClass(obj);
	                                                               groupHelper.addTarget(CMConnectingObject.this);
	                                                            }
                                                             },
                                                             new IBackPointer<IElement>()
                                                             {
                                                                public void execute(IElement obj)
                                                                {
                                                                   CMRootType groupHelper = new CMRootType();
                                                                   groupHelper.setAggregateClass(obj);
                                                                   groupHelper.removeTarget(CMConnectingObject.this);
                                                                }                                 
                                                             });
	 
	        // After the connect, the target addition is also run as a command through the command
	        // manager before the target-set event fires.
	        AddRelationshipTargetCommand command = new AddRelationshipTargetCommand(this, target);		    
		    ETCommandManager.getInstance().execute(command);
		    ConnectingObjectEventDispatcher.INSTANCE.fireTargetSet(this, target);
		}
	    
		finally
		{
			reEnt.releaseBlock();	
		}				
	}
	
	
   /**
    * Bookkeeping of the connections attached to this object is held by the delegate rather than by
    * the directed-relationship ends.
    */
   public void addSource(ICMConnectingObject connection)
   {
      mCMType.addSource(connection);
   }

   public void addTarget(ICMConnectingObject connection)
   {
      mCMType.addTarget(connection);
   }

   
   /**
    * These lists come from the delegate, which is bound to this connection.
    */
   public List<ICMConnectingObject> getAllIncomingRelationships()
   {
      return mCMType.getAllIncomingRelationships();
   }
   
   public List<ICMConnectingObject> getAllOutgoingRelationships()
   {
      return mCMType.getAllOutgoingRelationships();
   }

   public List<ICMRelationship> getCMRelationships()
   {
      return mCMType.getCMRelationships();
   }
	

   public List<ICMInteraction> getCMInteractions()
   {
      return mCMType.getCMInteractions();
   }
 
   public void removeSource(ICMConnectingObject connection)
   {
      mCMType.removeSource(connection);
   }

   public void removeTarget(ICMConnectingObject connection)
   {
      mCMType.removeTarget(connection);
   }
   
   /**
    * Name and renamability are those of the delegate, not an attribute of this connection.
    */
   public String getName()
   {
      return mCMType.getName();
   }

   public void setName(String name)
   {
      mCMType.setName(name);
   }

   public boolean isRenamable()
   {
      return mCMType.isRenamable();
   }
   
   
   /**
    * Stored under INVERSE_VERB_PHRASE among the element's attributes, while the forward phrase
    * uses VERB_PHRASE.
    */
   public String getInverseVerbPhrase()
   {
	  return getAttributeValue(INVERSE_VERB_PHRASE);
   }

   public void setInverseVerbPhrase(String phrase)
   {
	  setAttributeValue(INVERSE_VERB_PHRASE, phrase);
   }
   
   
   public String getVerbPhrase()
   {
	  return getAttributeValue(VERB_PHRASE);
   }

   public void setVerbPhrase(String phrase)
   {
	  setAttributeValue(VERB_PHRASE, phrase);
   }
}
