package com.lanronia.cmshared.infrastructure.core;

/**
 * Optionality and relationship type are stored as string attributes and converted back when read.
 */
public class CMRelationship extends CMConnectingObject implements ICMRelationship
{
	public static final String RELATIONSHIP_OPTIONALITY = "optionality";
	public static final String RELATIONSHIP_TYPE = "reltype";
		
	/**
	 * Get whether or not this relationship is mandatory
	 * @return
	 * 
	 * @deprecated Use getRelationshipOptionality()
	 */
	@Deprecated
	public boolean getMandatory()
	{
		// Reads a separate legacy "mandatory" attribute, which is independent of the optionality
		// attribute.
		return getBooleanAttributeValue("mandatory", false);
	}
	
	/**
	 * Set whether or not this relationship is mandatory
	 * @param mandatory
	 * 
	 * @deprecated Use setRelationshipOptionality(RelationshipOptionality type) 
	 */
	@Deprecated
	public void setMandatory(boolean mandatory)
	{
		setBooleanAttributeValue("mandatory", mandatory);
	}
	
	/**
     * Returns the RelationshipOptionality
	 * 
	 * @return The RelationshipOptionality
	 */
	public RelationshipOptionality getRelationshipOptionality()
	{
        return RelationshipOptionality.convertStringtoRelationshipOptionality(getAttributeValue(RELATIONSHIP_OPTIONALITY));
	}

    /**
     * Returns the String representation of the RelationshipOptionality
     * 
     * @return The RelationsipOptionality as a String
    */
    public String getRelationshipOptionalityAsString()
    {
        return getRelationshipOptionality().toString();
    }
    
	/**
	 * Sets the RelationshipOptionality
	 */
	public void setRelationshipOptionality(RelationshipOptionality type)
	{
	    // type must not be null, because toString is called on it; the same holds for
	    // setRelationshipType.
	    setAttributeValue(RELATIONSHIP_OPTIONALITY, type.toString());
	}
	
	/**
	 * Returns the RelationshipType
	 * 
     * @return The RelationshipType
	 */	
	public RelationshipType getRelationshipType()
	{
        return RelationshipType.convertStringtoRelationshipType(getAttributeValue(RELATIONSHIP_TYPE));
	}
		
	/**
	 * Sets the RelationshipType
	 */
    public void setRelationshipType(RelationshipType type)
    {
        setAttributeValue(RELATIONSHIP_TYPE, type.toString());
    }
}
