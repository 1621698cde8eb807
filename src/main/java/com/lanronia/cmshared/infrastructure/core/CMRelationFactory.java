package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationRetriever;
import com.lanronia.infrastructure.core.metamodel.infrastructure.RelationFactory;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CMRelationFactory extends RelationFactory implements ICMRelationFactory {

   private static final Log log = LogFactory.getLog(CMRelationFactory.class);
   private static final String CM_RELATIONSHIP = "CMRelationship";
   private static final String CM_INTERACTION = "CMInteraction";

   /**
    * A new retriever is returned on each call.
    */
   protected IRelationRetriever getRelationRetriever() {
      return new CMRelationRetriever();
   }

   @Override
   public ICMRelationship createRelationship(IElement source, IElement target, String details) {
      // Create CM Relationship connection
      // Resolve the type first so bad details fail before the connection is added to the source
      RelationshipType.valueOf(details);
      ICMRelationship association = (ICMRelationship) createCMConnectingObject(CM_RELATIONSHIP, "", source, target);
      if (association != null) {
         setAssociationDirection(association, source, target, details);
      }
      return association;
   }

   @Override
   public ICMInteraction createInteraction(IElement source, IElement target) {
      // Create CM Interaction connection
      return (ICMInteraction) createCMConnectingObject(CM_INTERACTION, "", source, target);

   }

   /**
    * Any type other than the two CM names gives null. Exceptions are swallowed, so null also means
    * creation failed. Optionality is applied only after the relationship exists, because it reads
    * the connection's source.
    */
   public IElement createRelationship(final String type, final String details, final IElement source,
         final IElement target) {
      ICMConnectingObject connection = null;
      try {
         if (CM_RELATIONSHIP.equals(type)) {
            // Create CM Relationship connection
            connection = createRelationship(source, target, details);
            setRelationshipOptionality((ICMRelationship) connection);
         } else if (CM_INTERACTION.equals(type)) {
            // Create CM Interaction connection
            connection = createInteraction(source, target);
         }
         if (connection != null) {
            setName(source, connection);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return connection;
   }

   /**
    * Generic method to create a new CM Connecting Object type of connection between the specified source and target.
    * @param type, the wanted connection type.
    * @param details, the state of the connection if applicable
    * @param source, the source element
    * @param target, the target element.
    * @return The new CMConnectingObject created by this method or null.
    */
   public <T extends ICMConnectingObject> T createCMConnectingObject(final String type, final String details, final IElement source,
         final IElement target) {
      T newConnectionObject = null;
      if (source != null && target != null) {
         try {
            // Creates a new CM Connecting Object of the specified type
            // Get the meta model factory
            final FactoryRetriever factory = FactoryRetriever.instance();
            // Create the connection of the requested type.
            T connectionObject = (T) factory.createType(type, null);
            // Sets the source and target of the connection.
            newConnectionObject = setNewRelationship(connectionObject, source, target);
         } catch (Exception e) {
            log.error(e);
         }
      }
      return newConnectionObject;
   }

   /**
    * Returns null when connection is not a CM connecting object or a listener vetoes the change. A
    * null new end keeps the current end.
    */
   public IElement modifyRelationship(IElement connection, IElement newSource, IElement newTarget) {
      if (connection instanceof ICMConnectingObject) {
         final ICMConnectingObject connectingObject = (ICMConnectingObject) connection;

         final IRelationProxy proxy = getRelationProxy(connection, newSource, newTarget, connectingObject);

         if (RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, newSource, newTarget)) {
            setModifiedRelationship(connectingObject, newSource, newTarget);
            RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);
         } else
            return null;
      } else
         return null;
      return connection;
   }

   /**
    * The pre-creation event fires before anything is changed, so a veto leaves both ends
    * untouched. The source and target are then set, the connection is placed in the source's
    * container, and only then are listeners told.
    */
   private <T extends ICMConnectingObject> T setNewRelationship(T connection, IElement source, IElement target) {

      final RelationshipEventsHelper helper = new RelationshipEventsHelper(connection);
      if (!helper.firePreRelationCreated(source, target)) {
         return null;
      }

      connection.setSource(source);
      connection.setTarget(target);

      // add to container
      source.addElement(connection);
      helper.fireRelationCreated();
      return connection;
   }

   /**
    * This method sets the new source and target of the connect object. It also adds
    * the connection to the source element.
    */
   private void setModifiedRelationship(ICMConnectingObject connectingObject, IElement newSource, IElement newTarget) {

      // Only the source becomes the connection's container. A null end keeps its current element.
      if (newSource != null) {
         connectingObject.setSource(newSource);
         newSource.addElement(connectingObject);
      }
      if (newTarget != null) {
         connectingObject.setTarget(newTarget);
      }

   }

   /**
    * Listeners see the resulting ends. An end not being changed falls back to the connection's
    * current one.
    */
   private IRelationProxy getRelationProxy(IElement connection, IElement newSource, IElement newTarget,
         final ICMConnectingObject connectingObject) {
      final IRelationProxy proxy = new RelationProxy();
      proxy.setConnection(connection);
      proxy.setFrom(newSource != null ? newSource : connectingObject.getSource());
      proxy.setTo(newTarget != null ? newTarget : connectingObject.getTarget());
      return proxy;
   }

   private void setAssociationDirection(ICMRelationship association, IElement source, IElement target, String details) {
      association.setRelationshipType(RelationshipType.valueOf(details));
   }

   /**
    * Marks the relationship Mandatory if any attribute of a source business entity is a unique
    * identifier. Otherwise optionality is left as it was, and sources that are not entities are
    * ignored.
    */
   private void setRelationshipOptionality(ICMRelationship connection) {
      IElement source = connection.getSource();
      if (source instanceof CMBusinessEntity) {
         CMBusinessEntity entity = (CMBusinessEntity) source;
         List<ICMBusinessAttribute> allAttributes = entity.getBusinessAttributes();
         for (ICMBusinessAttribute businessAttribute : allAttributes) {
            // iterate all BA's and if anyone is uid make the relationship mandatory
            if (businessAttribute.isUniqueIdentifier()) {
               connection.setRelationshipOptionality(RelationshipOptionality.Mandatory);
            }
         }
      }
   }

}
