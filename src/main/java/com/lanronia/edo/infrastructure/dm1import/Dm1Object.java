/*
 * Holds one imported element as a tree node: its type, a numeric ID, string attributes keyed by
 * name, an ordered child list, a parent link and a bit set of flags. Callers keep the tree links
 * consistent themselves, because addChild and removeChild never touch the child's parent. Upward
 * walks such as inLogicalModel depend on setParent having been called.
 */
package com.lanronia.edo.infrastructure.dm1import;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class Dm1Object implements IDm1Object
{
	private static final int invalidOrderingSequence = -1;
	private Long mID = new Long(0);;
	private ImportObjectType mObjectType;
	private HashMap<String, String> mAttributeMap = new HashMap<String, String>();
	private Vector<IDm1Object> mChildList = new Vector<IDm1Object>();
	private IDm1Object mParent = null;
	private int mFlags = 0;
	/**
	 * Stays -1 until getOrderingSequence first parses the "sequenceNo" attribute.
	 */
	private int mOrderingSequence = invalidOrderingSequence;
	
	public Dm1Object(ImportObjectType objectType)
	{
		mObjectType = objectType;
	}

	//
	// Interface Methods
	//
	public ImportObjectType getObjectType() 
	{
		return mObjectType;
	}

	public Long getID() 
	{
		return mID;
	}

	public int getTechKey()
	{
		// The int cast keeps the low 32 bits of the ID; for example, ID 5 gives 5.
		return (int) (mID & 0xFFFFFFFF);
	}
	
	public void setAttribute(String name, String value) 
	{
		mAttributeMap.put(name, value);
	}

	public String getAttribute(String name)
	{
		return mAttributeMap.get(name);
	}

	/**
	 * Appends without setting the child's parent, so setParent must be called separately.
	 */
	public void addChild(IDm1Object childObject) 
	{
		mChildList.add(childObject);
	}

	public int getChildCount() 
	{
		return mChildList.size();
	}

	public int getAttributeCount()
	{
		return mAttributeMap.size();
	}
	
	public Iterator getAttributeKeyIterator() 
	{
		return mAttributeMap.keySet().iterator();
	}

	public IDm1Object getChildAt(int index) 
	{
		return mChildList.get(index);
	}
	
	public void setID(Long id)
	{
		mID = id;
	}
	
	public IDm1Object getParent() 
	{
		return mParent;
	}

	public void setParent(IDm1Object parent) 
	{
		mParent = parent;
	}

	/**
	 * Copies attributes only, overwriting keys that are already present; the ID, flags, children
	 * and parent stay unchanged.
	 */
	public void copyDataProperties(IDm1Object src) 
	{
		Iterator keyiter = src.getAttributeKeyIterator();
		while (keyiter.hasNext()) 
		{
			String key = (String) keyiter.next();
			String value = src.getAttribute(key);
			setAttribute(key, value);
		}
	}

	public void enableFlag(int nFlag, boolean enable)
	{
		// Example: flags 0 become 2 after enabling LOGICAL and 3 after enabling SELECTED, then 1
		// after disabling LOGICAL.
		if (enable)
			mFlags |= nFlag;
		else
			mFlags &= ~nFlag;
	}
	
	public boolean isFlagOn(int nFlag)
	{
		if ((mFlags & nFlag) != 0)
			return true;
		return false;
	}
	
	public Set<String> getChildAttributeKeys()
	{
		// Returns this object's own attribute key set, which is a live view of the map.
		return mAttributeMap.keySet();
	}


	public void removeChild(IDm1Object childObject) 
	{
		// Removes only the first equal entry and leaves that child's parent link as it was.
		mChildList.remove(childObject);
	}
	
	public void removeAttribute(String name)
	{
		if (name != null)
			mAttributeMap.remove(name);
	}

	public void setFlagForChildren(int nFlag)
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			IDm1Object child = getChildAt(i);
			child.enableFlag(nFlag, true);
		}
	}
	
	public IDm1Object getFirstChildOfType(ImportObjectType type)
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			IDm1Object child = getChildAt(i);
			if (child.getObjectType() == type)
			{
				return child;
			}
		}
		return null;
	}

	public boolean hasChildrenOfType(ImportObjectType type, boolean bSelected)
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			IDm1Object child = getChildAt(i);
			// With bSelected true, only children of the type with SELECTED on count; with false,
			// only those with it off.
			if (child.getObjectType() == type &&
					(bSelected && child.isFlagOn(SELECTED) || !bSelected && !child.isFlagOn(SELECTED)))
			{
				return true;
			}
		}
		return false;
	}
	
	public int getOrderingSequence()
	{		
		// Parses and caches on first call; "3" gives 3. A missing attribute makes Integer.valueOf
		// throw NumberFormatException.
		if (mOrderingSequence == invalidOrderingSequence)
			mOrderingSequence = Integer.valueOf(getAttribute("sequenceNo"));
		
		return mOrderingSequence;
	}
	
	public void sortChildren(Comparator c)
	{
		Collections.sort(mChildList, c);		
	}
	
	public boolean inLogicalModel()
	{
		IDm1Object model = this;
		// Requires a MODEL at or above this node, or getParent eventually returns null and the
		// loop fails.
		while (model.getObjectType() != ImportObjectType.MODEL)
			model = model.getParent();
		// True only when modelType is exactly "1"; a missing attribute throws
		// NullPointerException.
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
