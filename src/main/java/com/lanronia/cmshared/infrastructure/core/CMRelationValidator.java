package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProperty;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

import java.util.Collection;

/**
 * Checks that CM relationships join two ends of the same class and that interactions join any two
 * subject areas or business entities.
 */
public class CMRelationValidator implements IRelationValidator, ElementTypeProperty {

   /**
    * Activated when a proxy is set as an extended property.
    */
   private static final String EXTENDED_DATA_KEY = "com.lanronia.ui.infrastructure.events.RelationEventsHandler.info";

   /**
    * Private member to keep track of which proxy is being processed.
    */
   private IRelationProxy mProxy;
   /**
    * Caches the relation type to minimize queries.
    */
   private String relationType = null;
   /**
    * Flag for valid relation.
    */
   private boolean validRelationship = true;

   /**
    * Default constructor
    */
   public CMRelationValidator() {
      super();
   }

   /**
    * Constructor
    * @param proxy the relation proxy from the event.
    */
   public CMRelationValidator(IRelationProxy proxy) {
      setProxy(proxy);
   }

   /**
    * Sets the Proxy as the new one.
    * 
    * @param proxy
    */
   public void setProxy(IRelationProxy proxy) {
      mProxy = proxy;
      // Reset cached relationType
      relationType = null;
   }

   /**
    * This function returns the CM Relation Validator that is fetched from the
    * relation proxy passed in as extended property.
    * The proxy's extended property indicates the cached CM Relation Validator.
    * If no CM Relation Validator is activated as extended property or 
    * the existing CM Relation Validator (i.e. previous proxy) is not the same 
    * as the one being passed then a new CM Relation Validator instance is
    * created and stored as extended property.
    * 
    * @param proxy the relation proxy from the event.
    * @return the CM Relation Validator for the proxy, or null if the proxy is null.
    */
   public static CMRelationValidator getRelationValidator(IRelationProxy proxy) {
      // A cached validator is reused only if it was built for this very proxy instance. Otherwise
      // a new one is created. A null proxy gives null.
      CMRelationValidator validator = null;
      if (proxy != null) {
         // Get current proxy being processed.
         Object obj = proxy.getExtendedData(EXTENDED_DATA_KEY);
         // If the previous validator was set then need to check
         // if a new relation is being changed by checking if
         // a different proxy is being modified then reset to null
         // to force a new instance.
         if (obj instanceof CMRelationValidator) {
            validator = (CMRelationValidator) obj;
            if (!validator.isSameProxy(proxy)) {
               validator = null;
            }
         }
         if (validator == null) {
            validator = new CMRelationValidator(proxy);
            proxy.setExtendedData(EXTENDED_DATA_KEY, validator);
         }
      }
      return validator;
   }

   /*
    * (non-Javadoc)
    * @see com.lanronia.infrastructure.businessrules.ElementTypeProperty#getKey()
    */
   public Object getKey() {
      // Registers this class under the IRelationValidator key of the element type properties.
      return IRelationValidator.class;
   }

   /*
    * (non-Javadoc)
    * @see com.lanronia.infrastructure.businessrules.ElementTypeProperty#getValue()
    */
   @Override
   public IRelationValidator getValue() {
      return new CMRelationValidator(null);
   }

   /**
    * The type is looked up and checked only while relationType is null, which is once after each
    * setProxy. Types other than CMInteraction and CMRelationship pass.
    */
   public boolean isValidRelationship(ProjectValidation projectValidation, boolean isADiagramValidationFlow) {
      // If the relationType was reset from setProxy, reverify what type it is.
      if (relationType == null) {
         // Set to true, because if it passes here, it is valid.
         validRelationship = true;
         // Stores the relationship type
         relationType = mProxy.getConnectionElementType();
         // If the relationship type is CM Interaction.
         if (CMInteraction.class.getSimpleName().equals(relationType)) {
            // Check it is a valid interaction
            validRelationship = isValidInteraction(mProxy.getFrom(), mProxy.getTo());

         } else if (CMRelationship.class.getSimpleName().equals(relationType)) {

            // check if it is a valid relationship between two elements
            validRelationship = isValidRelationship(mProxy.getFrom(), mProxy.getTo());

         }
      }
      // Return the valid interaction.
      return validRelationship;
   }

   /**
    * Returns true if the passed in relation proxy is the same as set as this
    * object's proxy.
    * @param proxy the relation proxy to compare.
    * 
    * @return true if the passed in relation proxy is the same as set as this
    * object's proxy.
    */
   public boolean isSameProxy(IRelationProxy proxy) {
      // Compares by identity, not equals.
      if (mProxy == proxy) {
         // cached proxy and new proxy are the same
         return true;
      } else {
         // cached proxy and new proxy are NOT same
         return false;
      }
   }

   /**
    * Returns true if both IElements are valid containers.
    * @param from the relation from elemnt.
    * @param to the relation to elemnt.
    * @return true if both IElements are valid containers
    */
   protected boolean isValidInteraction(IElement from, IElement to) {
      // Any mix of subject area and business entity is allowed. A null end fails, since instanceof
      // is false for null.
      if (isCMContainer(from) && isCMContainer(to)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns true if both IElements are valid containers of the same class.
    * 
    * @param from
    *        the relation from elemnt.
    * 
    * @param to
    *        the relation to elemnt.
    * 
    * @return true if both IElements are valid containers of the same class
    */
   private boolean isValidRelationship(IElement from, IElement to) {

      // Both ends must have exactly the same runtime class, so a subclass instance does not match
      // its parent type.
      if (isCMContainer(from) && isCMContainer(to) && from.getClass() == to.getClass()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Checks whether an IElement is a valid container.
    * @param element the IElement to check.
    * @return true if the element is a valid container, else return false.
    */
   private boolean isCMContainer(IElement element) {
      if (element instanceof ICMSubjectArea || element instanceof ICMBusinessEntity) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * The message is rebuilt on every getInvalidMessageText call, so there is nothing to clear.
    */
   public void clearInvalidMessageText() {}

   /**
    * Error message on a invalid relationship between two IElements.
    * Returns the string message to be used for Business Rule errors.
    * @return the string message to be used for Busines Rule errors.
    */
   public StringBuilder getInvalidMessageText() {
      // For example, "Relationship" + "s can be created..." gives "Relationships can be
      // created...". With no display name found, the sentence starts with "s".
      StringBuilder sb = new StringBuilder();
      sb.append(translateElementType());
      sb.append("s can be created between two subject areas or two business entities. Interactions, however, can be created between different types.");
      return sb;
   }

   /**
    * This will bring back the display name for the element type related to this business rule,
    * or return an empty string.
    * @return the display name of the connection element type, or an empty string
    */
   private String translateElementType() {
      // Returns an empty string when there is no proxy or no model lists the type. If several
      // models list the same simple name, the last match wins.
      String str = "";
      if (mProxy != null) {
         String eleType = mProxy.getConnectionElementType();
         Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
         for (ModelTypeInformation modelInfo : allModels) {
            for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
               if (elementInfo.getSimpleName().equals(eleType)) {
                  str = elementInfo.getDisplayName();
               }
            }
         }
      }
      return str;
   }
}
