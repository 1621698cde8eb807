/*
 * Wraps a model element as a relationship object for compare/merge, mapping merge property types
 * to the element's raw attributes and to typed CMRelationship accessors. getProperty and
 * setProperty dispatch by comparing property-type names, and getAllPropertyTypes lists the seven
 * properties offered for merging. The identifier, source and target ids are readable through
 * getProperty but are neither listed nor writable. A null element makes reads return null and
 * writes do nothing.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.Vector;

public class MergeCMRelationship extends MergeCMObjectBase {

	/**
	 * Set once by the constructor and possibly null, which both accessors treat as an empty
	 * wrapper.
	 */
	protected IElement element = null;
	

	public IObjectType getType() {
		
		return TypeMergeObject.CM_RELATIONSHIP;
	}

	/**
	 * Matches on getName() rather than identity, so any IPropertyType whose name equals a
	 * TypeMergeProperty constant is handled as that constant. Unmatched names return null, and so
	 * do relationship-only properties when the element is not a CMRelationship.
	 */
	public Object getProperty(IPropertyType propertyType) {
		Object ret = null;
		
		if(element == null)
			return ret;
		
		// Name, source and target come from raw attributes, so they can be read on any IElement,
		// not only on a CMRelationship.
		if(propertyType.getName().equals(TypeMergeProperty.NAME.getName())){
			ret = element.getAttribute("name");
		}
		else if(propertyType.getName().equals(TypeMergeProperty.SOURCE_XMIID.getName())){
			ret = element.getAttribute("source");
		}
		else if(propertyType.getName().equals(TypeMergeProperty.TARGET_XMIID.getName())){
			ret = element.getAttribute("target");
		}
		else if(propertyType.getName().equals(TypeMergeProperty.XMIID.getName())){
			ret = element.getXMIID();
		}
		else if(propertyType.getName().equals(TypeMergeProperty.CM_RELATIONSHIP_TYPE.getName())){
			if(element instanceof CMRelationship)
				ret = ((CMRelationship)element).getRelationshipType();
		}
		else if(propertyType.getName().equals(TypeMergeProperty.DESCRIPTION.getName())){
			ret = element.getDocumentation();
		}
		else if(propertyType.getName().equals(TypeMergeProperty.NOTES.getName())){
			ret = element.getNote();
		}
		else if(propertyType.getName().equals(TypeMergeProperty.INVERSE_VERB_PHRASE.getName())){
			if(element instanceof CMRelationship)
				ret = ((CMRelationship)element).getInverseVerbPhrase();
		}
		else if(propertyType.getName().equals(TypeMergeProperty.VERB_PHRASE.getName())){
			if(element instanceof CMRelationship)
				ret = ((CMRelationship)element).getVerbPhrase();
		}
		else if(propertyType.getName().equals(TypeMergeProperty.CM_RELATIONSHIP_EXISTENCE.getName())){
			if(element instanceof CMRelationship)
				ret = ((CMRelationship)element).getRelationshipOptionality();
		}

		
		return ret;
	}

	/**
	 * Writes are silently skipped when the value has the wrong runtime type. NAME, relationship
	 * type, verb phrases and existence also need a CMRelationship, even though NAME is read as a
	 * plain attribute. XMIID, SOURCE_XMIID and TARGET_XMIID have no branch here, so they stay
	 * read-only.
	 */
	public void setProperty(IPropertyType type, Object value) {
		
		if(element == null)
			return ;
		
		if(type.getName().equals(TypeMergeProperty.NAME.getName())){
			if(element instanceof CMRelationship && value instanceof String)
				((CMRelationship)element).setName((String)value);
		}
		else if(type.getName().equals(TypeMergeProperty.CM_RELATIONSHIP_TYPE.getName())){
			if(element instanceof CMRelationship && value instanceof RelationshipType)
				((CMRelationship)element).setRelationshipType((RelationshipType)value);
		}
		else if(type.getName().equals(TypeMergeProperty.DESCRIPTION.getName())){
			// Description and notes are written only when the base class's isPropertyDifferent
			// reports a change, while the other branches write whenever the types match.
			if(value instanceof String
				&& isPropertyDifferent(type, (String) value))
				element.setDocumentation((String) value);
		}
		else if(type.getName().equals(TypeMergeProperty.NOTES.getName())){
			if(value instanceof String
					&& isPropertyDifferent(type, (String) value))
				element.setNote((String) value);
		}
		else if(type.getName().equals(TypeMergeProperty.INVERSE_VERB_PHRASE.getName())){
			if(element instanceof CMRelationship && value instanceof String)
				((CMRelationship)element).setInverseVerbPhrase((String)value);
		}
		else if(type.getName().equals(TypeMergeProperty.VERB_PHRASE.getName())){
			if(element instanceof CMRelationship && value instanceof String)
				((CMRelationship)element).setVerbPhrase((String)value);
		}
		else if(type.getName().equals(TypeMergeProperty.CM_RELATIONSHIP_EXISTENCE.getName())){
			if(element instanceof CMRelationship && value instanceof RelationshipOptionality)
				((CMRelationship)element).setRelationshipOptionality((RelationshipOptionality)value);
		}

	}

	/**
	 * Builds a new Vector on each call, in a fixed order, and leaves out the three id properties
	 * that setProperty cannot write.
	 */
	public Vector<IPropertyType> getAllPropertyTypes() {
		Vector<IPropertyType> typeVector = new Vector<IPropertyType>();
		typeVector.add(TypeMergeProperty.NAME);
		typeVector.add(TypeMergeProperty.CM_RELATIONSHIP_TYPE);
		typeVector.add(TypeMergeProperty.DESCRIPTION);
		typeVector.add(TypeMergeProperty.NOTES);
		typeVector.add(TypeMergeProperty.INVERSE_VERB_PHRASE);
		typeVector.add(TypeMergeProperty.VERB_PHRASE);
		typeVector.add(TypeMergeProperty.CM_RELATIONSHIP_EXISTENCE);
		
		return typeVector;
	}

	
	public MergeCMRelationship(IElement element) {

		this.element = element;
	}

	
	public Object getObject() {

		return element;
	}

	
}
