package com.lanronia.comparemerge.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Implements the default/generic behavior of a <b>MergeObject</b>. 
 * <p>
 * If destinct behaviors are needed then it will be done in sub-class, otherwise
 * default/generic implementation of the methods will be used. 
 */
public abstract class MergeObjectBase implements IMergeable, IMergeObject
{
    /**
     * Reference to the <b>MergePair</b> associated to this object
     */
	protected IMergePair pair = null;
	
    /**
     * Maps various <b>IDependency</b>s to items possessing the given
     * <b>IDependency</b>
     */
	HashMap<IDependency, Vector<IMergeable>> dependencyMap = new HashMap<IDependency, Vector<IMergeable>>();
	
	//--------------------------------------------------------------------------
	// From IMergeObject
	//--------------------------------------------------------------------------
	
    public void init(IDependency target, IDependency traversal)
    {    		
		// Initializes this object before walking the objects registered under the traversal
		// dependency. No visited set is kept, so that dependency graph must be acyclic.
		Vector<IMergeable> ref;

        this.initDependency(target);         
		ref = dependencyMap.get(traversal);
				
		if (ref != null)
		{
			for (int i = 0; i < ref.size(); i++)
			{
				// Entries that are not IMergeObjects are skipped. They are neither initialized nor
				// walked further.
				if (ref.get(i) instanceof IMergeObject)
                {
					((IMergeObject)ref.get(i)).init(target, traversal);
                }
			}
		}
	}
	
    /**
     * Default behavior of intialize dependency
     * <p>
     * 
     *  @param target the <b>IDependency</b> to initialize
     */	
    public void initDependency(IDependency target)
    {
    }
    
	public void postInit()
	{
	}	
	
	/**
	 * Duplicates are kept, so adding the same object twice lists it twice.
	 */
	public void addDependency(IDependency dependency, IMergeable obj)
	{
		Vector<IMergeable> dependencyRef;
		
		dependencyRef = dependencyMap.get(dependency);
		if (dependencyRef == null)
		{
			dependencyRef = new Vector<IMergeable>();			
			dependencyMap.put(dependency, dependencyRef);
		}
		
		// Add the reference
		dependencyRef.add(obj);
	}

	/**
	 * Removes only the first matching entry. An emptied vector stays in the map.
	 */
	public void deleteDependency(IDependency dependency, IMergeable obj)
	{
		Vector<IMergeable> dependencyRef;
		
		dependencyRef = dependencyMap.get(dependency);
		if (dependencyRef != null)
			dependencyRef.remove(obj);
	}

	/**
	 * When present, the stored vector itself is returned, so changes to it change this map.
	 * Otherwise a fresh empty vector is returned, and changes to it are lost.
	 */
	public Vector<IMergeable> getDependency(IDependency dependency)
	{
		Vector<IMergeable> dependentOnRef;
		
		dependentOnRef = dependencyMap.get(dependency);
		if (dependentOnRef == null)
			dependentOnRef = new Vector<IMergeable>();
			
		return dependentOnRef;
	}
	
	/**
	 * Follows only the first IMergeObject at each level. Returns this when the dependency is
	 * absent, empty, or lists no IMergeObject.
	 */
	public IMergeObject getUltimateDependentObject(IDependency targetDependency)
	{
		Vector<IMergeable> references = dependencyMap.get(targetDependency);
		
		// If no reference, just return this object
		if (references == null)
			return this;
		
		// Trace until a mergeobject 
		Iterator<IMergeable> i = references.iterator();
		while (i.hasNext())
		{
			IMergeable obj = i.next();
			if (obj instanceof IMergeObject)
				return obj.getUltimateDependentObject(targetDependency);
		}
		
		// No merge object among the references, so this is the last dependent
		// object. 
		return this;		
	}	
	
	public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion)
	{
		return null;
	}		
	
	public Vector<IPropertyType> getAllPropertyTypes()
	{
		return new Vector<IPropertyType>();
	}
	
	/**
	 * Default is an empty string, never null.
	 */
	public Object getProperty(IPropertyType propertyType)
	{
		String ret;
		
		ret = "";
		
		return ret;
	}

	public void setProperty(IPropertyType propertyType, Object value)
	{
	}

	public IMergePair getPair()
	{
		return pair;
	}
	
	public void setPair(IMergePair pair)
	{
		this.pair = pair;
	}  
	
	public IMergeObject mergeAddChild(IMergeObject otherChild)						
	{
		IMergeObject addedChild = null;
		
		return addedChild;
	}
		
	public void mergeDeleteChild(IMergeObject thisChild)
	{
	}

	/**
	 * Compares by identity. An object that is not the primary gets the primary back, even if it is
	 * not the secondary either.
	 */
	public IMergeObject getPairedObject()
	{
        if(this.getPair()==null)
        {
            return null;
        }
		else if(this == this.getPair().getPrimary())
		{
			return this.getPair().getSecondary();
		}
		else return this.getPair().getPrimary();
	}	
	
    public Object getObject()
    {
        return null;
    }
    
       
    public void initChildMergeObject(IMergeable child)
    {
    }
    
    //--------------------------------------------------------------------------
    // Other items
    //--------------------------------------------------------------------------
    
    /*
     * Describe the states (more as a function of the type of the item)
     */
    private Set<MergeState> mergeStates = new HashSet<MergeState>();
    
    public boolean isMergeState(MergeState mergeState)
    {
        return mergeStates.contains(mergeState);
    }
    
    /**
     * States form a set, so switching one on twice has no further effect.
     */
    public void setMergeState(MergeState mergeState, boolean on)
    {
        if (on)
            mergeStates.add(mergeState);
        else
            mergeStates.remove(mergeState);
    }
    
    //--------------------------------------------------------------------------
    //  Items messages
    //--------------------------------------------------------------------------
	
	public String getPreUpdateProgressMonitorMsg()
	{
		return "";
	}	
	
	public String getPostUpdateProgressMonitorMsg()
	{
		return "";					
	}	
	
	public String getPreAddChildProgressMonitorMsg(IMergeObject otherChild)
	{
		return "";				
	}	

	public String getPostAddChildProgressMonitorMsg(IMergeObject otherChild)
	{
		return "";							
	}	

	public String getPreDelChildProgressMonitorMsg(IMergeObject thisChild)
	{
		return "";								
	}	

	public String getPostDelChildProgressMonitorMsg(IObjectType thisChildObjType)
	{
		return "";										
	}
	
	public void postMergeProcessing(IDependency dependency)
	{
	}
	
    public boolean isForceSelected()
    {
        return false;
    }
}
