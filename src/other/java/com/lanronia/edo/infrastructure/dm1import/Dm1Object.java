package com.lanronia.edo.infrastructure.dm1import;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Provides support for the Object instances that are contained
 * in a dm1 file. 
 */
public class Dm1Object implements IDm1Object
{
   /**
    * Invalid ordering sequence
    */
   private static final int invalidOrderingSequence = -1;

   /**
    * Unique ID for this Object
    */
   private Long mID = new Long(0);
	
	/**
	 * The type of Object
	 * 
	 * @see IDm1Object.ImportObjectType
	 */
	private IDm1Object.ImportObjectType mObjectType;

	/**
	 * This map contains the most of the properties associated with the Object, 
	 * with the exception of child Objects
	 */
	private HashMap<String, String> mAttributeMap =
		new HashMap<String, String>();

	/**
	 * Contains the Objects contained within this Object
	 */
	private Vector<IDm1Object> mChildList =
		new Vector<IDm1Object>();
	
	/**
	 * The Object that contains this Object
	 */
	private IDm1Object mParent = null;
	
	/**
	 * Contains flags which aid in conversion
	 */
	private int mFlags = 0;	
	
	/**
	 * Sequence number (if available) for use in ordering
	 */
	private int mOrderingSequence = invalidOrderingSequence;
	
	/**
	 * Constructor
	 * 
	 * @param objectType the type of Object
	 * @see IDm1Object.ImportObjectType
	 */
	public Dm1Object(IDm1Object.ImportObjectType objectType)
	{
		mObjectType = objectType;
	}
	
	/**
	 * Retrieves the type of Object
	 * 
	 * @return the type of Object that this Object represents
	 * @see IDm1Object.ImportObjectType
	 */
	public IDm1Object.ImportObjectType getObjectType()
	{
		return mObjectType;
	}
	
	/**
	 * Retrieves the ID associated with this Object
	 * 
	 * @return the unique ID for this Object
	 */
   public Long getID()
	{
      return mID;
	}
	
	/**
	 * Retrieves the integer ID associated with this Object
	 *
	 * @return the integer unique ID (TechKey) for this Object
	 */
	public int getTechKey()
	{
		// Keeps only the low 32 bits of the ID, so 4294967301 (0x100000005) gives 5. Low bits of
		// 0x80000000 or above come out negative.
		int TechKey = (int)(mID & 0xffffffffL);
		return TechKey;
	}

	/**
	 * Sets the value associated with a property of this Object
	 * 
	 * @param name the name of the property
	 * @param value the value associated with the property
	 */
	public void setAttribute(String name, String value)
	{	
		// A null value is stored, and getAttribute then returns null just as for a missing name.
		mAttributeMap.put(name, value);
	}
	
	/**
	 * Retrieves the value associated with a property
	 * 
	 * @param name the name of the property
	 * @return the value associated with the property if it exists, null otherwise
	 */
	public String getAttribute(String name)
	{
		return mAttributeMap.get(name);
	}
	
	/**
	 * Adds a child Object to this Object. 
	 * An example of a child relationship is an Entity containing Attributes.
	 * 
	 * @param childObject the child Object to be added
	 */
	public void addChild(IDm1Object childObject)
	{
		mChildList.add(childObject);
	}
	
	/**
	 * Obtains the count of child Objects contained by this Object
	 * 
	 * @return the number of child Objects contained by this Object
	 */
	public int getChildCount()
	{
		return mChildList.size();
	}
	
	/**
	 * Obtains the number of properties contained by this Object
	 * 
	 * @return the number of properties contained by this Object
	 */
	public int getAttributeCount()
	{
		return mAttributeMap.size();
	}
	
	/**
	 * Returns an iterator used to return the property keys of this Object
	 * 
	 * @return an iterator used to return the property keys of this Object
	 */
	public Iterator getAttributeKeyIterator()
	{
		return mAttributeMap.keySet().iterator();
	}
	
	/**
	 * Returns the child Object at the requested index
	 * 
	 * @param index the index within the child object collection at which to
	 *        to find the desired Object
	 * @return the child Object at the requested index
	 */
	public IDm1Object getChildAt(int index)
	{
		return mChildList.get(index);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.edo.infrastructure.dm1import.IDm1Object#setID(java.lang.Long)
	 */
	public void setID(Long id)
	{
		mID = id;
	}
	
	/**
	 * Return the parent Object
	 * 
	 * @return the Object parent of this Object
	 */
	public IDm1Object getParent()
	{
		return mParent;
	}
	
	/**
	 * Updates the parent object of this object.
	 * 
	 * @param parent the object that is the parent of this object
	 */
	public void setParent(IDm1Object parent)
	{
		mParent = parent;
	}
	
	/**
	 * Copies all attributes from another IDm1Object to this object
	 * 
	 * @param src the object containing the properties to be copied
	 */
	public void copyDataProperties(IDm1Object src)
	{
		// Overwrites keys of the same name and keeps keys that src lacks. Children, flags, parent
		// and ID are not copied.
		Iterator keyiter = src.getAttributeKeyIterator();
		while (keyiter.hasNext())
		{
			String key = (String)keyiter.next();
			String value = src.getAttribute(key);
			setAttribute(key, value);
		}
	}	
	
	/* (non-Javadoc)
	 * @see com.lanronia.edo.infrastructure.dm1import.IDm1Object#enableFlag(int, boolean)
	 */
	public void enableFlag(int nFlag, boolean enable)
	{	
		// nFlag is a bit mask, so several bits can be set or cleared at once, and clearing touches
		// only those bits.
		if (enable)
			mFlags = mFlags | nFlag;
		else
			mFlags = mFlags & ~nFlag;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.edo.infrastructure.dm1import.IDm1Object#isFlagOn(int)
	 */
	public boolean isFlagOn(int nFlag)
	{
		// With a mask of several bits, this is true when any one of them is set.
		if ((mFlags & nFlag) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the key collection of the properties associated with the Object.
	 * 
	 * @return Set key collection of the properties associated with the Object
	 */
	public Set<String> getChildAttributeKeys()
	{
		// This is the live key set of the attribute map, so removing a key from it removes the
		// attribute.
		return mAttributeMap.keySet();
	}

	/**
	 * Removes the supplied child Object from the child collection.
	 * Does nothing if it is not a child of this Object.
	 * 
	 * @param childObject the child object to be removed
	 */
	public void removeChild(IDm1Object childObject)
	{
		// Removes only the first equal entry and leaves the child's parent link unchanged.
		mChildList.remove(childObject);
	}

	/**
	 * Removes the property with the supplied name
	 * 
	 * @param name the name of the property to be removed
	 */
	public void removeAttribute(String name)
	{
		if (name != null)
			mAttributeMap.remove(name);
	}

	/**
	 * Sets the supplied flags for the object's children
	 * 
	 * @param nFlag the flag(s) to be updated
	 */
	public void setFlagForChildren(int nFlag)
	{
		// Affects direct children only; grandchildren keep their flags.
		for (int i=0; i<getChildCount(); ++i)
		{
			IDm1Object child = getChildAt(i);			
			child.enableFlag(nFlag, true);
		}
	}

	/**
	 * Returns the first found child of the supplied type 
	 * 
	 * @param type the type of object to be returned
	 * @return the first found child of the supplied type if available, 
	 *         null otherwise
	 */
	public IDm1Object getFirstChildOfType(IDm1Object.ImportObjectType type)
	{
		for (int i=0; i<getChildCount(); ++i)
		{
			IDm1Object child = getChildAt(i);
			if (child.getObjectType() == type)
				return child;
		}
		return null;
	}

	/**
	 * Returns true if the object contains one or more children of the
	 * supplied type and the selected state matches that of the caller.
	 * 
	 * @param type the type of object to be located
	 * @param bSelected whether or not the children located must be selected,
	 *        if false, the search succeeds if any such children are not
	 *        selected
	 * @return true if a child of the supplied type matches the caller's selection
	 *         state, false otherwise
	 */
	public boolean hasChildrenOfType(IDm1Object.ImportObjectType type, boolean bSelected)
	{
		for (int i=0; i<getChildCount(); ++i)
		{
			IDm1Object child = getChildAt(i);
			// Flag 1 is the selection state that is matched against bSelected.
			if (child.getObjectType() == type && 
				(((bSelected) && (child.isFlagOn(1))) || 
				((!bSelected) && (!child.isFlagOn(1)))))
				return true;
		}
		return false;
	}
	
	public int getOrderingSequence()
	{		
		// -1 also means "not yet read", so a stored sequence of -1 is parsed again on every call.
		// Once a value is cached, later changes to "sequenceNo" are not seen. A missing or
		// non-numeric value throws NumberFormatException.
		if (mOrderingSequence == invalidOrderingSequence)
		{
			mOrderingSequence = Integer.valueOf(getAttribute("sequenceNo"));
		}
		return mOrderingSequence;
	}		
	
	public void sortChildren(Comparator c)
	{
		// Collections.sort is stable, so children that compare equal keep their order.
		Collections.sort(mChildList, c);
	}
	
	public boolean inLogicalModel()
	{
		IDm1Object model = this;
		// This object or one of its ancestors must be a MODEL, because the walk up the parent
		// links has no other stop.
		while (model.getObjectType() != IDm1Object.ImportObjectType.MODEL)
		{
			model = model.getParent();
		}
		// Only modelType "1" counts as logical, and the model must carry that attribute.
		return model.getAttribute("modelType").equals("1");
	}

	public String getName()
	{
		return getAttribute("name");
	}
	
	public void setName(String name)
	{
		setAttribute("name", name);
	}	
}
