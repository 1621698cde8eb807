package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.ArrayList;
import java.util.List;

/**
 * CMRootType is the root Type from which Subject Area and Business Entity derive.
 * CMRootType allows relationship navigation.
 * */
public class CMRootType extends Namespace implements ICMRootType {
   /**
    * Keys of the lists holding connections that start at and end at this element.
    */
   public final static String sCMConnectionSource = "cmconnectionsource";
   public final static String sCMConnectionTarget = "cmconnectiontarget";

   /**
    * Provides the Relationships associated with this NameSpace, in a <Code>list &lt;ICMRelationship&gt;</Code>
    * @return List of Relationships
    */
   @Override
   public List<ICMRelationship> getCMRelationships() {
      return CMRelationRetriever.getRelationships(this);
   }

   /**
    * Provides the Interactions associated with this NameSpace, in a <Code>list&lt;ICMInteraction&gt;</Code>
    * @return List of Interactions
    */
   @Override
   public List<ICMInteraction> getCMInteractions() {
      return CMRelationRetriever.getInteractions(this);
   }

   /**
    * Provide all relationships or interactions that have this root type as the target.
    * @return a list of ICMConnectingObjects.
    */
   @Override
   public List<ICMConnectingObject> getAllIncomingRelationships() {
      return CMRelationRetriever.getAllIncomingCMRelationships(this);
   }

   /**
    * Provide all relationships or interactions that have this root type as the source.
    * @return a list of ICMConnectingObjects..
    */
   @Override
   public List<ICMConnectingObject> getAllOutgoingRelationships() {
      return CMRelationRetriever.getAllOutgoingCMRelationships(this);
   }
   
   /**
    * Provide all relationships that have this root type as the source.
    * @return a list of ICMRelationship.
    */
   public List<ICMRelationship> getAllOutgoingCMRelationships() {
      // Keeps only relationships, dropping interactions. Always returns a new, modifiable list.
      List<ICMRelationship> outgoingCMRelationships = new ArrayList<>();
      List<ICMConnectingObject> allOutgoing = CMRelationRetriever.getAllOutgoingCMRelationships(this);
      for (ICMConnectingObject connection : allOutgoing)
         if (connection instanceof ICMRelationship)
            outgoingCMRelationships.add((ICMRelationship) connection);
      return outgoingCMRelationships;
   }

   @Override
   public void addSource(final ICMConnectingObject connection) {
      // The callback sets the connection's source to the element. That call comes back here
      // through CMConnectingObject.setSource, whose re-entrance guard stops the loop.
      addChildAndConnect(this, true, sCMConnectionSource, sCMConnectionSource, connection, new IBackPointer<IElement>() {

         @Override
         public void execute(IElement obj) {
            connection.setSource(obj);
         }
      });

   }

   @Override
   public void removeSource(final ICMConnectingObject connection) {
      // Removal matches by XMI ID, not object identity. The callback then clears the connection's
      // source.
      new ElementConnector().removeByID(this, connection.getXMIID(), sCMConnectionSource,
            new IBackPointer<IElement>() {

               @Override
               public void execute(IElement el) {
                  connection.setSource(null);
               }
            });

   }

   @Override
   public void addTarget(final ICMConnectingObject connection) {
      // Same as addSource, for the target list and the connection's target.
      addChildAndConnect(this, true, sCMConnectionTarget, sCMConnectionTarget, connection, new IBackPointer<IElement>() {

         @Override
         public void execute(IElement obj) {
            connection.setTarget(obj);
         }
      });

   }

   @Override
   public void removeTarget(final ICMConnectingObject connection) {
      // Removal matches by XMI ID. The callback then clears the connection's target.
      new ElementConnector().removeByID(this, connection.getXMIID(), sCMConnectionTarget,
            new IBackPointer<IElement>() {

               @Override
               public void execute(IElement el) {
                  connection.setTarget(null);

               }
            });

   }
}
