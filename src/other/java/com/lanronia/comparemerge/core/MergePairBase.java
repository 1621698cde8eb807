/*
 * Pairs a primary and a secondary merge object and applies the merge for that pair, steered by
 * flag bits where 2 means the primary side wins and 4 means the secondary side wins. Setting
 * either side links the object back to this pair, and addChild builds a tree of pairs grouped by
 * type name, with each child pointing to its parent. executeMerge picks a path by which sides
 * exist: with both sides it copies properties from the winner onto the loser. With one side it
 * adds the missing object under the other side's parent object, or deletes the lone object from
 * its own parent. Each change is wrapped in start and end progress messages when a progress
 * manager exists and both messages are non-empty.
 */
package com.lanronia.comparemerge.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;

import java.util.HashMap;
import java.util.Vector;

public class MergePairBase implements IMergePair
{
	/**
	 * Taken from MergeDirector's counter when the pair is built.
	 */
	protected int serialNo = 0;
	protected IMergePair parent = null;
	
    /**
     * Maps merge object type names to the child <I>MergePair</I>'s
     */
    protected HashMap<String, Vector<IMergePair>> childMap = new HashMap<String, Vector<IMergePair>>();
    
    /**
     * Going through setPrimary and setSecondary links each non-null object back to this pair, so
     * getPairedObject on either object can find its counterpart.
     */
    public MergePairBase(IMergeObject primary, IMergeObject secondary)
    {
		serialNo = MergeDirector.getNextMergePairSerialNo();    	
        setPrimary(primary);
        setSecondary(secondary);
    }
	
	public int getSerialNo()
	{
		return serialNo;
	} 
    
	/**
	 * Declared after the constructor, but Java runs field initializers before the constructor
	 * body, so this null never overwrites the value set there.
	 */
	protected IMergeObject primary = null;
	
	protected IMergeObject secondary = null;
	
	// Flag 2: primary side wins, flag 4: secondary side wins
	protected int flags = 0;
	
    /**
     * Bitwise OR keeps other bits: flags 0, then flagOn(2) gives 2, then flagOn(4) gives 6, with
     * both sides marked.
     */
    public void flagOn(int flag)
    {
    	flags = flags | flag;
    }
    
    public void flagOff(int flag)
    {
    	// AND with the complement clears only the given bits: 6 & ~2 leaves 4.
    	flags = flags & (~flag);
    }    
    
    public boolean isFlagOn(int flag)
    {
    	// True if any bit of the mask is set, so isFlagOn(6) holds when either flag 2 or flag 4 is
    	// on.
    	if ( (flags & flag) != 0 )
    		return true;
    	else
    		return false;
    }
    
	public IMergeObject getPrimary()
	{
		return primary;
	}
	
	public void setPrimary(IMergeObject primary)
	{
		this.primary = primary;
        // Only a non-null object gets the back-link; passing null leaves the previous object still
        // pointing at this pair.
        if(primary!=null)
            primary.setPair(this);
	}

	
	public IMergeObject getSecondary()
	{
		return secondary;
	}
	
	public void setSecondary(IMergeObject secondary)
	{
		this.secondary = secondary;
        if(secondary!=null)
            secondary.setPair(this);
	}

    /**
     * Children are grouped by the type name string; adding the same child twice stores it twice.
     */
    public void addChild(String mergeObjType, IMergePair child)
    {
        Vector<IMergePair> childVector;
        
        childVector = childMap.get(mergeObjType);
        if (childVector == null) {
            childVector = new Vector<IMergePair>();
            childMap.put(mergeObjType, childVector);
        }
        childVector.add(child);
        
        // Set the parent
        child.setParent(this);
    }

   /**
    * Returns the live map, so callers' changes affect this pair directly.
    */
   public HashMap<String, Vector<IMergePair>> getChildMap()
   {
       return childMap;
   }
   
    public Vector<IMergePair> getChildOfType(IObjectType type)
    {
        Vector<IMergePair> childVector;
        
        childVector = null;
        // Looks up by type.getName(), which must match the key given to addChild.
        if (childMap != null)
            childVector = childMap.get(type.getName());
            
        if (childVector == null)
            childVector = new Vector<IMergePair>();
            
        return childVector; 
    }	
	
	public void executeMerge()
	{
		// When both sides are null nothing happens.
		if ((getPrimary() != null) && (getSecondary() != null))
		{
			executeMergeWithPriAndSec();
		}
		else if (getPrimary() != null)
		{
			executeMergeWithPriAndNoSec();
		}
		else if (getSecondary() != null)
		{
			executeMergeWithSecAndNoPri();
		}
	}	

	protected void executeMergeWithPriAndSec()
	{		
		// Rechecked because the add paths call this after filling in the missing side.
		if ((getPrimary() == null) || (getSecondary() == null))
			return;
        ProgressMonitorManager progressMon = getProgressMonitorManager();
        
		// Just process the properties
		String preUpdateProgressMsg = getPrimary().getPreUpdateProgressMonitorMsg();
		String postUpdateProgressMsg = getPrimary().getPostUpdateProgressMonitorMsg();
        // The start message is only sent when the end message below will also be sent, keeping
        // them paired.
        if(((progressMon != null) && ((!StringUtilities.isNullOrEmpty(preUpdateProgressMsg)) && (!StringUtilities.isNullOrEmpty(postUpdateProgressMsg)))))
        {
            progressMon.popToMain();
            progressMon.addSubData(preUpdateProgressMsg, 0);
        }
        
		// Forced selections are left alone, except relationships where only one side is forced
		if ((!getPrimary().isForceSelected() && !getSecondary().isForceSelected())
				|| ("CMRelationship".equals(getPrimary().getType().getName())
						&& (!getPrimary().isForceSelected() || !getSecondary().isForceSelected())))
        {
        	        	
			// Flag 2 is tested first, so with flags 6 the primary wins; with neither flag on, no
			// property is copied.
			if (isFlagOn(2))
			{
				Vector<IPropertyType> propertyTypeVector;
                int size;
				
				// The winner decides which properties are copied; MergeObjectBase's own version
				// returns an empty vector, so nothing moves unless a subclass lists properties.
				propertyTypeVector = getPrimary().getAllPropertyTypes();
                size = propertyTypeVector.size();
                for (int i=0; i<size; i++) {
                    
                    // Get the property from an item
                    IPropertyType propertyType = propertyTypeVector.get(i);
                    
                    // Set the property value to the other item
                    getSecondary().setProperty(propertyType, getPrimary().getProperty(propertyType));
                }	
			}
			else if (isFlagOn(4))
			{
				Vector<IPropertyType> propertyTypeVector;
                int size;
				
				// Mirror of the branch above, copying secondary values onto the primary.
				propertyTypeVector = getSecondary().getAllPropertyTypes();
                size = propertyTypeVector.size();
                for (int i=0; i<size; i++) {
                    
                    // Get the property from an item
                    IPropertyType propertyType = propertyTypeVector.get(i);
                    
                    // Set the property value to the other item
                    getPrimary().setProperty(propertyType, getSecondary().getProperty(propertyType));
                }							
			}
		}						

		// Same test as the start message, closing the progress step it opened.
		if((progressMon != null) && ((!StringUtilities.isNullOrEmpty(preUpdateProgressMsg)) && (!StringUtilities.isNullOrEmpty(postUpdateProgressMsg))))
        {	
            progressMon.addSubData(postUpdateProgressMsg, 0, false);
        }
		
	}
	
	protected void executeMergeWithPriAndNoSec()
	{		
		// A pair with no parent has no parent object to add under or delete from, so a one-sided
		// root pair is left alone.
		if (getParent() == null) return;
		
		//------------------------------
		// See if this is a merge.
		//------------------------------
		if (isFlagOn(2)) {
			
			// Store the parents
			IMergeObject secParent = getParent().getSecondary();
			// The new child is created under the secondary parent from the primary object.
			IMergeObject secChild = this.executeMergeAdd(secParent, this.getPrimary());
			
			if ((secParent != null) && (secChild != null)) {
				// Once linked, the flag-2 branch of executeMergeWithPriAndSec copies the primary's
				// properties onto the new object.
				this.setSecondary(secChild);
				this.executeMergeWithPriAndSec();
			}
		}
		else if (isFlagOn(4))
        {
            IMergeObject priParent = getParent().getPrimary();
            // Secondary wins and has nothing here, so the primary object is removed from its
            // parent.
            this.executeMergeDel(priParent, this.getPrimary());
        }	
	}
	
	protected void executeMergeWithSecAndNoPri()
	{		
		if (getParent() == null) return;
		
		if (isFlagOn(4))
		{		
			// Store the parents
			IMergeObject priParent = getParent().getPrimary();
			// Mirror of the add above: the secondary object is recreated under the primary parent.
			IMergeObject priChild = this.executeMergeAdd(priParent, this.getSecondary());
			
			if ((priParent != null) && (priChild != null)) {
				this.setPrimary(priChild);
				this.executeMergeWithPriAndSec();
			}		
		}
        else if (isFlagOn(2))
        {
            IMergeObject secParent = getParent().getSecondary();
            // Primary wins and has nothing here, so the secondary object is removed from its
            // parent.
            this.executeMergeDel(secParent, this.getSecondary());
        }	
	}
    
	protected IMergeObject executeMergeAdd (IMergeObject theParent, IMergeObject theOtherChild)
	{		
		if ((theParent == null) || (theOtherChild == null))
			return null;
            
		// Since && binds tighter than ||, this reads (neither forced) or (child is a
		// CMRelationship), so relationships are added even when forced.
		if(!theParent.isForceSelected() && !theOtherChild.isForceSelected() || "CMRelationship".equals(theOtherChild.getType().getName())) 
		{                
			ProgressMonitorManager progressMon = getProgressMonitorManager();
			String preAddProgressMsg = theParent.getPreAddChildProgressMonitorMsg(theOtherChild);
			String postAddProgressMsg = theParent.getPostAddChildProgressMonitorMsg(theOtherChild);
			
			if ((progressMon != null) && ((!StringUtilities.isNullOrEmpty(preAddProgressMsg)) && (!StringUtilities.isNullOrEmpty(postAddProgressMsg))))
			{                  
				progressMon.popToMain();
                progressMon.addSubData(preAddProgressMsg, 0);
			}
			
			//Create the object on the parent
			IMergeObject thisChild = theParent.mergeAddChild(theOtherChild);  
			
			if ((progressMon != null) && ((!StringUtilities.isNullOrEmpty(preAddProgressMsg)) && (!StringUtilities.isNullOrEmpty(postAddProgressMsg))))
			{
                progressMon.addSubData(postAddProgressMsg, 0, false);
			}
			
			return thisChild;
		}
		else {
			return null;
		}
	}
				
	protected void executeMergeDel (IMergeObject theParent, IMergeObject theChild)
	{		
		if ((theParent == null) || (theChild == null))
			return;
							
		// Unlike adding, deletion makes no exception for relationships: any forced side blocks it.
		if(!theParent.isForceSelected() && !theChild.isForceSelected()) 
		{
		
			ProgressMonitorManager progressMon = getProgressMonitorManager();
			String preDelProgressMsg = theParent.getPreDelChildProgressMonitorMsg(theChild);
			// The type is read before the child is deleted below.
			String postDelProgressMsg = theParent.getPostDelChildProgressMonitorMsg(theChild.getType());
			
			if ((progressMon != null) && ((!StringUtilities.isNullOrEmpty(preDelProgressMsg)) && (!StringUtilities.isNullOrEmpty(postDelProgressMsg))))
			{
                progressMon.popToMain();
                progressMon.addSubData(preDelProgressMsg, 0);
			}
			//Delete the object on the parent
			theParent.mergeDeleteChild(theChild);  
			
			if ((progressMon != null) && ((!StringUtilities.isNullOrEmpty(preDelProgressMsg)) && (!StringUtilities.isNullOrEmpty(postDelProgressMsg))))
			{
                progressMon.addSubData(postDelProgressMsg, 0, false);
			}
		}
	}
    
	public IMergePair getParent()
	{
		return parent;
	}
	
	public void setParent(IMergePair parent)
	{
		this.parent = parent;
	}

    public boolean isAnAddPair()
    {
        // Example: primary present, secondary missing, flag 2 on means the primary is copied over,
        // an add.
        if ((getPrimary() != null) 
            &&  (getSecondary() == null) 
            &&  (isFlagOn(2))) {
            return true;
        }
        
        if ((getSecondary() != null) 
            &&  (getPrimary() == null) 
            &&  (isFlagOn(4))) {
            return true;
        }        
        
        return false;
    }
    
    public boolean isADelPair()
    {
        // Example: primary missing, secondary present, flag 2 on means the secondary is removed to
        // match, a delete.
        if ((getPrimary() == null) 
            &&  (getSecondary() != null) 
            &&  (isFlagOn(2))) {
            return true;
        }
        
        if ((getSecondary() == null) 
            &&  (getPrimary() != null) 
            &&  (isFlagOn(4))) {
            return true;
        }        
        
        return false;
    }
    
    private ProgressMonitorManager getProgressMonitorManager()
    {
        // Fetched afresh on each call and may be null, which every caller checks.
        return InfrastructurePlugin.getProgressMonitorManager();
    }
}
