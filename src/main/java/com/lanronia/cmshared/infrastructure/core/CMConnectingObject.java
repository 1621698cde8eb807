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

/**
 * The subclass of the product's Connection class. It provides mechanisms to navigate
 * the relationships with Subject Area and Business Entity.
 * 
 */
public class CMConnectingObject extends DirectedRelationship implements  ICMConnectingObject, ICopyDirectSelectRelationship {
   /**
    * Constant identifying the feature for the verbPhrase
    */
   public static final String VERB_PHRASE = "verbPhrase";
   public static final String INVERSE_VERB_PHRASE = "inverseVerbPhrase";
   /**
    * The provided CMRootType. Delegegating the source/target features and methods
    * to it.
    */
   protected CMRootType mCMType = new CMRootType();

   /**
    * Constructor. Sets the mCMType to this connection.
    */
   public CMConnectingObject() {
      // Restricts this connection to a single source and a single target.
      mEnforceSingleTargetAndSource = true;
      // Makes the delegate act on this connection, so the source and target lists it keeps belong
      // here.
      mCMType.setAggregateClass(this);
   }

   /**
    * Returns the source of the connecting object as an IElement.
    * @return Returns the source of the connecting object.
    */
   @Override
   public IElement getSource() {
      return getFirstSource();
   }

   /**
    * Sets the source of the connecting object and registers this connection
    * with the source.
    *   
    * @param source The source to set in this Connecting Object.
    */
   @Override
   public void setSource(IElement source) {
      // The callbacks below call CMRootType.addSource and removeSource, which call back into
      // setSource. The block turns that nested call into a no-op, and finally always releases it.
      final PreventElementReEntrance reEnt = new PreventElementReEntrance(this);
      try {
         if (!reEnt.isBlocking()) {
            if (source == null) {
               removeAllSources();
            } else {
               // Reconnects when the source is not recorded yet, or when the source count is
               // anything but exactly one. Otherwise nothing changes and no event fires.
               if (ContactManager.isElementPresent(this, source, "source", true) == false
                     || getSourceCount() != 1) {
                  // The two callbacks add or remove this connection in an element's source list,
                  // through a temporary CMRootType wrapped around that element.
                  new ElementConnector().setSingleElementAndConnect(this, source, "source",
                        new IBackPointer<IElement>() {
                           public void execute(IElement obj) {
                              CMRootType type = new CMRootType();
                              type.setAggregateClass(obj);
                              type.addSource(CMConnectingObject.this);
                           }
                        }, new IBackPointer<IElement>() {
                           public void execute(IElement obj) {
                              CMRootType type = new CMRootType();
                              type.setAggregateClass(obj);
                              type.removeSource(CMConnectingObject.this);
                           }
                        });

                  // Fired only after the connection has been made.
                  ConnectingObjectEventDispatcher.INSTANCE.fireSourceSet(this, source);
               }
            }
         }
      } finally {
         reEnt.releaseBlock();
      }
   }
   /**
    * Returns the target of the connecting object
    * @return the target of the connecting object
    */
   @Override
   public IElement getTarget() {
      return getFirstTarget();
   }
   /**
    * Sets the target of the connecting object.
    * @param target The target of the connecting object.
    */
   @Override
   public void setTarget(IElement target) {

      // Same re-entrance guard as setSource, because the target callbacks call back into
      // setTarget.
      final PreventElementReEntrance reEnt = new PreventElementReEntrance(this);
      try {
         if (!reEnt.isBlocking()) {
            if (target == null) {
               removeAllTargets();
            } else {
               // check if it is same then don't set again
               if (target.isSame(getTarget()) == false) {
                  // The callbacks add or remove this connection in an element's target list
                  // through a temporary wrapper, as in setSource.
                  new ElementConnector().setSingleElementAndConnect(this, target, "target",
                        new IBackPointer<IElement>() {
                           public void execute(IElement obj) {
                              CMRootType type = new CMRootType();
                              type.setAggregateClass(obj);
                              type.addTarget(CMConnectingObject.this);
                           }
                        }, new IBackPointer<IElement>() {
                           public void execute(IElement obj) {
                              CMRootType type = new CMRootType();
                              type.setAggregateClass(obj);
                              type.removeTarget(CMConnectingObject.this);
                           }
                        });

                  // Runs through the undo/redo command manager after the ends are connected and
                  // before listeners are told.
                  AddRelationshipTargetCommand command = new AddRelationshipTargetCommand(this, target);
                  ETCommandManager.getInstance().execute(command);

                  ConnectingObjectEventDispatcher.INSTANCE.fireTargetSet(this, target);
               }
            }
         }
      } finally {
         reEnt.releaseBlock();
      }

   }

   /**
    * The connection-list and naming methods below delegate to mCMType, which acts on this
    * connection.
    */
   @Override
   public void addSource(ICMConnectingObject connection) {
      mCMType.addSource(connection);
   }

   @Override
   public void addTarget(ICMConnectingObject connection) {
      mCMType.addTarget(connection);
   }

   @Override
   public List<ICMConnectingObject> getAllIncomingRelationships() {
      return mCMType.getAllIncomingRelationships();
   }

   @Override
   public List<ICMConnectingObject> getAllOutgoingRelationships() {
      return mCMType.getAllOutgoingRelationships();
   }

   @Override
   public List<ICMRelationship> getCMRelationships() {
      return mCMType.getCMRelationships();
   }

   @Override
   public List<ICMInteraction> getCMInteractions() {
      return mCMType.getCMInteractions();
   }

   @Override
   public void removeSource(ICMConnectingObject connection) {
      mCMType.removeSource(connection);
   }

   @Override
   public void removeTarget(ICMConnectingObject connection) {
      mCMType.removeTarget(connection);
   }
   /**
    * Get the name of the CMRootType object.
    * @return String - the name of the CMRootObject.
    */

   public String getName() {
      return mCMType.getName();
   }

   /**
    * Set the name of the CMRootType object.
    */
   public void setName(String name) {
      mCMType.setName(name);
   }

   /**
    * @return Returns <tt>true</tt> if the element can be renamed,
    *         else <tt>false</tt>.
    */
   public boolean isRenamable() {
      return mCMType.isRenamable();
   }

   /**
    * Verb phrases are stored as plain attributes under the keys declared above.
    */
   @Override
   public String getInverseVerbPhrase() {
      return getAttributeValue(INVERSE_VERB_PHRASE);
   }

   @Override
   public void setInverseVerbPhrase(String phrase) {
      setAttributeValue(INVERSE_VERB_PHRASE, phrase);
   }

   @Override
   public String getVerbPhrase() {
      return getAttributeValue(VERB_PHRASE);
   }

   @Override
   public void setVerbPhrase(String phrase) {
      setAttributeValue(VERB_PHRASE, phrase);
   }
}
