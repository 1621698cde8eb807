package com.lanronia.edo.infrastructure.dm1import;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

public interface IDm1Object 
{
	public enum ImportObjectType
	{
		DIAGRAM,				// Diagram Element
		MODEL,					// Model Element
		ENTITY,					// Entity Element
		RELATIONSHIP,			// Relationship Element
		ATTRIBUTE,				// Attribute Element
		STRING,					// String Element
		PCPAIR,					// Parent-Child Pair
		PRIMARYKEY,				// Primary Key Element
		VIEW,					// View Element
		VIEWFIELD,				// View Field ( select expression)
		VIEWCOLUMN,				// View Column ( direct mapping to an attribute)
		FIELDCOLUMN,			// Field Column
		CONVERT_TAGGEDVALUE,	// Tagged Value element
		CONVERT_TAGGEDVALUE_TEXT,// Texts for Tagged Values
		CONVERT_DATATYPE,		// Data Type
		SUBMODEL,				// Diagram/Sub-Diagram element
		SUBMODELLINK,			// Sub-Diagram Link element
		ENTITYDISPLAY,			// Entity in Diagram
		VIEWDISPLAY				// View in Diagram
	}
	
	// Element flags
	static final int SELECTED = 1;		// Element is marked as selected
	/**
	 * Flags are separate bits, so they combine with OR. isFlagOn is true if any bit of the given
	 * mask is set.
	 */
	static final int LOGICAL = 2;
	static final int TEXTDATA = 4;		// Element has attribute data in a text block
	static final int HASDEFINITION = 8;	// Element has a attribute definition text
	
	static final String MAINMODELNAME = "Main Model";
	
	// Getters
	ImportObjectType getObjectType();
	Long getID();
	int getTechKey();
	
	// Managing data for attributes and child elements
	void setAttribute(String name, String value);
	String getAttribute(String name);
	void addChild(IDm1Object childObject);
	int getChildCount();
	int getAttributeCount();
	Iterator getAttributeKeyIterator();
	IDm1Object getChildAt(int index);

	// Copying
	void setID(Long id);
	void copyDataProperties(IDm1Object src);
	
	// Accessing parent element
	void setParent(IDm1Object parent);
	IDm1Object getParent();
	
	// Managing element flags
	void enableFlag(int nFlag, boolean enable);
	boolean isFlagOn(int nFlag);
	
	/**
	 * Despite the name, this returns the element's own attribute keys, not its children's.
	 */
	Set<String> getChildAttributeKeys();
	void removeChild(IDm1Object childObject);
	void removeAttribute(String name);

	/**
	 * Sets the flag only on direct children and never clears it. Grandchildren and this element
	 * are left unchanged.
	 */
	void setFlagForChildren(int nFlag);
	IDm1Object getFirstChildOfType(ImportObjectType type);
	int getOrderingSequence();
	void sortChildren(Comparator c);
	/**
	 * When bSelected is true only selected children match, and when false only unselected ones
	 * match, not every child of the type.
	 */
	boolean hasChildrenOfType(ImportObjectType type, boolean bSelected);
	boolean inLogicalModel();

	String getName();
	void setName(String name);
}
