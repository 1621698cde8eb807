/*
 * Connecting object that adds a relationship type and a relationship optionality; its deprecated
 * boolean mandatory accessors are replaced by the optionality enum accessors named in their
 * Javadoc.
 */
package com.lanronia.cmshared.infrastructure.core;

public interface ICMRelationship extends ICMConnectingObject
{
	/**
	 * @see {@link com.lanronia.cmshared.infrastructure.core.ICMRelationship#getRelationshipOptionality()}
	 * @return boolean, true = Mandatory, False = Optional
	 */
	@Deprecated
	public boolean getMandatory();

	/**
	 * @see {@link com.lanronia.cmshared.infrastructure.core.ICMRelationship#setRelationshipOptionality(RelationshipOptionality)}
	 * 
	 * @param mandatory
	 */
	@Deprecated
	public void setMandatory(boolean mandatory);
	
	
	/**
	 * Cardinality as a RelationshipType value, such as Many_to_One or the Generic default.
	 */
	public RelationshipType getRelationshipType();
	
	public void setRelationshipType(RelationshipType relationshipType);
	
	public RelationshipOptionality getRelationshipOptionality();
	
	public void setRelationshipOptionality(RelationshipOptionality relationshipOptionality);
}
