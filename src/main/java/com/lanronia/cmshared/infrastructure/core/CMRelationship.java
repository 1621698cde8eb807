package com.lanronia.cmshared.infrastructure.core;

/**
 * CMRelationship represents a conceptual Relationship in the CDO Common Model.
 */
public class CMRelationship extends CMConnectingObject implements ICMRelationship {

   /**
    * Attribute keys under which optionality and type are stored as strings.
    */
   public static final String RELATIONSHIP_OPTIONALITY = "optionality";
   public static final String RELATIONSHIP_TYPE = "reltype";

   /**
    * This method is deprecated. The value of attribute
    * "optionality" tells whether the relationship is mandatory or optional.
    */
   @Override
   @Deprecated
   public boolean getMandatory() {
      // Reads the separate "mandatory" attribute, which is independent of "optionality",
      // defaulting to false.
      return getBooleanAttributeValue("mandatory", false);
   }

   /**
    * This method is deprecated. The value of attribute
    * "optionality" makes the relationship mandatory or optional.
    */
   @Override
   @Deprecated
   public void setMandatory(boolean mandatory) {
      setBooleanAttributeValue("mandatory", mandatory);
   }

   @Override
   public RelationshipOptionality getRelationshipOptionality() {
      String attValue = getAttributeValue(RELATIONSHIP_OPTIONALITY);
      return RelationshipOptionality.convertStringtoRelationshipOptionality(attValue);
   }
   
   /**
    * toString of the converted optionality, so it fails if the conversion gives null.
    */
   public String getRelationshipOptionalityAsString(){
      return getRelationshipOptionality().toString();
   }

   @Override
   public void setRelationshipOptionality(RelationshipOptionality type) {
      // type must not be null, because toString is called on it.
      setAttributeValue(RELATIONSHIP_OPTIONALITY, type.toString());
   }

   @Override
   public RelationshipType getRelationshipType() {
      String attValue = getAttributeValue(RELATIONSHIP_TYPE);
      return RelationshipType.convertStringtoRelationshipType(attValue);
   }

   @Override
   public void setRelationshipType(RelationshipType type) {
      // type must not be null, because toString is called on it.
      setAttributeValue(RELATIONSHIP_TYPE, type.toString());
   }

}
