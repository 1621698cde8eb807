package com.lanronia.infrastructure.core.utils;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Caches all IElements (those that implement IVersionableElement actually) by their IDs into a map. This allows us to retrieve the objects by ID easily,
 * rather than traversing an ownership tree.  Null values are permitted for object parameters, they are simply ignored.
 * Note that once an element is cached, removeElement() should be called when they element is 
 * destroyed, or the change is un-done. It is the responsibility of anything adding elements
 * to the cache to remove those same elements.  Otherwise, they will stay in the cache
 * and any elements w/ the same ID will clobber one another. 
 *
 */
public class ProductElementCache
{
	/////////////////////////////////////////////////////////////////
	// Static initializer for the Singleton
	public static final ProductElementCache INSTANCE = new ProductElementCache();
	
	/////////////////////////////////////////////////////////////////
	// The initial capacity to use for the ID to IElement hash table.
	private static final int sInitialCapacity= 100;
	
	/////////////////////////////////////////////////////////////////
	// The ID to IElement hash table.
	private HashMap<String,WeakReference<IVersionableElement>> mIdToElementMap = new HashMap<String,WeakReference<IVersionableElement>>(sInitialCapacity);	

	/////////////////////////////////////////////////////////////////
	// Name to ID hash table.
	private HashMap<String,Set> mNameToIdMap = new HashMap<String,Set>(sInitialCapacity);
	
	/////////////////////////////////////////////////////////////////
	// Type to ID hash table.
	private HashMap<String,Set> mTypeToIdMap = new HashMap<String,Set>(sInitialCapacity);
	
	/**
	 * Keys are lower-cased names. Each value holds the ids of all names that lower-case to its key,
	 * kept apart from the sets in mNameToIdMap.
	 */
	private HashMap<String,Set> mNameToIdMapCaseless = new HashMap<String,Set>(sInitialCapacity);
	
	/**
	 * Gates addToRestored. Elements are collected into restored only while this is true.
	 */
	private boolean restore = false;

	private List<IVersionableElement> restored = new ArrayList<IVersionableElement>();
	
	/**
	 * While true, addElement only queues elements into temporaryList and getElementByID returns
	 * null for every id.
	 */
	private boolean temporary = false;
	
	private List<IVersionableElement> temporaryList = new ArrayList<IVersionableElement>();
	
	/**
	 * Filled from directed relationships in addElement and emptied by clear().
	 */
	private final RelationshipCache relationshipCache = new RelationshipCache();
	
	/////////////////////////////////////////////////////////////////
	// Protected constructor for the single instance.
	protected ProductElementCache()
	{

	}
			
	/**
	 * This is a live view of the map. Each WeakReference may return null once its element has been
	 * collected.
	 */
	public Collection<WeakReference<IVersionableElement>> getAll()
	{
		return mIdToElementMap.values();
	}
	
	/**
	 * Add an element to the cache.
	 * @param element The element to add.
	 */
	public void addElement(IVersionableElement element)
	{
		if (element == null)
			return;
		
		String id = element.getXMIID();
		// Elements without an id are never cached, so they can never be found by id, name or type.
		if ((id == null) || (id.length() == 0))
		{
			// Elements without an ID are not cached
			return;
		}
		
		if(temporary)
		{
			// Queued elements reach the maps only when moveTemporaryListOver runs.
			temporaryList.add(element);
		}
		else
		{
			// add this to the hash as a weak reference
			mIdToElementMap.put(id, new WeakReference<IVersionableElement>(element));
	
			// Add to the type map
			updateTypeMap(element.getElementType(), id);
			
			// Add to the name map if the element is nameable.
			if(element instanceof INamed)
			{
				INamed namedEle = (INamed) element;
				String name = namedEle.getName();
				// The name is indexed as it is at add time. Name lookups compare against the
				// current getName(), so an element renamed later is not found under either name
				// unless updateNameMap is called again.
				updateNameMap(name, id);
			}
			// Add to the cached relationships if this is a directed relationship
			if (element instanceof IDirectedRelationship)
			{
				// Runs only outside temporary mode, together with the map updates.
				this.getRelationshipCache().addTargets((IDirectedRelationship) element);
			}
		}
	}
	
	/**
	 * Removes the given element from the cache.  If it is not there, does nothing.
	 * In general, it would be wise to always remove objects which are en-cached 
	 * @param element The element to remove.
	 */
	public void removeElement(IVersionableElement element)
	{
		if(element == null)
		{
			return;
		}
		removeElement(element.getXMIID());
	}
	
	/**
	 * Removes the element with the given ID from the cache.  If it is not there, does nothing.
	 * In general, it would be wise to always remove objects which are en-cached 
	 * @param id The ID of the element to remove.
	 */
	public void removeElement(String id)
	{
		// Remove the element from the type map and the id to element map.
		removeFromTypeMap(id);
		// The type map must be cleaned first, because removeFromTypeMap finds the element's type
		// through this map. Name-map entries stay, and lookups skip them because the id no longer
		// resolves.
		mIdToElementMap.remove(id);
		
		
	}
	
	/**
	 * Returns the element with the given ID, or null if it is not found.
	 * @param idToFind
	 * @return The element or null
	 */
	public IVersionableElement getElementByID(String idToFind)
	{
		if (StringUtilities.isNullOrEmpty(idToFind))
			return null;
		
		// In temporary mode every lookup misses, including the lookups made by removeFromTypeMap
		// and by all name and type queries.
		if(temporary)
		{
			return null;
		}
		
		WeakReference<IVersionableElement> ref = mIdToElementMap.get(idToFind);
		if (ref == null)
		{
			// may have proxy so try the raw id
			ref = mIdToElementMap.get(URILocator.retrieveRawID(idToFind));
		}
		
		if(ref != null && ref.get() != null)
		{
			return ref.get();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Purge all entries from the cache.  Should only be called if the hash has gotten funky, or mem is a 
	 * major concern.
	 */
	public void clear()
	{
		// The restored and temporary lists are not cleared here.
		mIdToElementMap.clear();
		mNameToIdMap.clear();
		mNameToIdMapCaseless.clear();
		mTypeToIdMap.clear();
		this.relationshipCache.clear();
	}
	
	/**
	 * This method updates the name map; based on an id and name values. 
	 */
	public void updateNameMap(String name, String id)
	{
		// Null names and the literal name "Unnamed" are never indexed, so such elements cannot be
		// found by name.
		if( name != null && !name.equals("Unnamed") )
		{
		    // Find the ID set for the name
			Set set = mNameToIdMap.get(name);
			if( set == null )
			{
				set = new HashSet();
				mNameToIdMap.put(name, set);
			}
			// The set ignores duplicates, so adding the same id twice leaves one entry.
			if( !set.contains(id) )
				set.add(id);
			// Names differing only in case share one caseless set.
			Set caselessSet = mNameToIdMapCaseless.get(name.toLowerCase());
			if( caselessSet == null )
			{
				caselessSet = new HashSet();
				mNameToIdMapCaseless.put(name.toLowerCase(), caselessSet);
			}
			caselessSet.add(id);
		}
	}	
	
	/**
	 * This method updates the type map by adding the id to the set of IDs for the type.
	 * @param type
	 * @param id
	 */
	public void updateTypeMap(String type, String id)
	{
		if( type != null )
		{
			Set set = mTypeToIdMap.get(type);
			if( set == null )
			{
				set = new HashSet();
				mTypeToIdMap.put(type, set);
			}
			if( !set.contains(id) )
				set.add(id);
		}
	}

	/**
	 * This method removes the element with the specified id from the type map. 
	 * @param id - The id of the element that is going to be removed.
	 */
	public void removeFromTypeMap(String id)
	{
		// If the element cannot be resolved (collected, or temporary mode on), its id stays in the
		// type set. Type lookups then skip it when getElementByID returns null.
		IVersionableElement ele = this.getElementByID(id);
        if( ele != null )
        {
            String type = ele.getElementType();
            if( type != null )
            {
                Set set = mTypeToIdMap.get(type);
                if( set != null )
                {
                	if( set.contains(id) )
                        set.remove(id);
                }
            }
        }
	}
	
	/**
	 * Uses the name map to find elements with a certain name.
	 * @return List of IVersionableElement(s) with a certain name.
	 */
	public List<IVersionableElement> getElementsByName(String nameToFind)
	{
		IVersionableElement ele;
		List<IVersionableElement> list  = new ETArrayList<IVersionableElement>();
	    String id;	 
		// This is an exact-case key lookup. Each hit is checked again against the element's
		// current name.
		Set s = mNameToIdMap.get(nameToFind);
		if( s != null )
		{
			Iterator keys = s.iterator();
			while (keys.hasNext())
			{
		    	id = (String) keys.next();
				ele = getElementByID(id);
				if(ele instanceof INamed)
				{
					INamed vele = (INamed) ele;
		    		String name = vele.getName();
		    		if(name.equals(nameToFind))
		    		{
		    			list.add(ele);
		    		}
				}
		    }
		}
		return list;
	}	
	
	/**
	 * The map is either the exact or the caseless name map, and findName is its key. originalName
	 * is used only to match the project itself.
	 */
	private List<IVersionableElement> getElementsByName(IProject proj, String originalName, String findName, boolean bIgnoreCase, HashMap<String,Set> map)
	{
		IVersionableElement ele;
		List<IVersionableElement> list  = new ETArrayList<IVersionableElement>();
	    String id;	 
	    if (proj != null)
	    {
	    	String projID = proj.getXMIID();
	    	
	    	boolean bProjectAdded = false;
	    	// The project is matched by its exact name even when it is not in the map.
	    	// bProjectAdded keeps it from being listed a second time below.
	    	if(proj.getName().equals(originalName))
	    	{
	    		list.add(proj);
	    		bProjectAdded = true;
	    	}
	    	
			Set s = map.get(findName);
			if( s != null )
			{
				Iterator keys = s.iterator();
				while (keys.hasNext())
				{
			    	id = (String) keys.next();
					ele = getElementByID(id);
					
					if (ele != null && (ele != proj || !bProjectAdded))
					{
						if (isElementInProject(ele, projID))
						{
							if(ele instanceof INamed)
							{
								INamed vele = (INamed) ele;
					    		String name = vele.getName();

					    		// With bIgnoreCase, the current name is compared to the
					    		// lower-cased key ignoring case, so "MyClass" matches key
					    		// "myclass".
					    		if(name.equals(findName) || (bIgnoreCase && name.equalsIgnoreCase(findName)))
					    		{
					    			list.add(ele);
					    		}
							}
						}
					}
			    }
			}
	    }		
		return list;
	}	
	
	/**
	 * Uses the name map to find elements with a certain name in the given project.
	 * @return List of IVersionableElement(s) with a certain name.
	 */
	public List<IVersionableElement> getElementsByName(IProject proj, String nameToFind)
	{
		return getElementsByName(proj, nameToFind, nameToFind, false, mNameToIdMap );
	}	
	
	/**
	 * Uses the caseless name map to find elements with a certain name in the given project.
	 * @return List of IVersionableElement(s) with a certain name.
	 */
	public List<IVersionableElement> getElementsByNameCaseless(IProject proj, String nameToFind)
	{
		// For example, "MyClass" is looked up under "myclass". The project itself must still be
		// named exactly "MyClass".
		String lowered = nameToFind.toLowerCase();
		return getElementsByName(proj, nameToFind, lowered, true, mNameToIdMapCaseless );
	}
	
	public List<IVersionableElement> getElementsByType(String type)
	{
		return getElementsByTypeWithNature(type, null);
	}
	
	/**
	 * Uses the type map to find elements with a certain type
	 * @param type The type of the elements to find
	 * @param nature The nature the elements must have; null or UNKNOWN matches any nature
	 * @return List of IVersionableElement(s) with a certain type
	 */
	public List<IVersionableElement> getElementsByTypeWithNature(String type, Nature nature)
	{
		IVersionableElement ele;		
	    List<IVersionableElement> list = new ArrayList<IVersionableElement>();
	    String id;	    
	    
		Set s = mTypeToIdMap.get(type);
		if( s != null )
		{
			Iterator keys = s.iterator();
			while (keys.hasNext())
			{
				id = (String) keys.next();
				ele = getElementByID(id);
				// The type is checked again because the element's type may differ from the one it
				// was indexed under.
				if (ele != null && type.equals(ele.getElementType()))
				{
					// The cast to VersionableElement happens only for a specific nature. A null or
					// UNKNOWN nature matches every element.
					if(nature == null || nature == Nature.UNKNOWN || ((VersionableElement)ele).getNature() == nature)
					{
						list.add(ele);
					}
				}
		    }
		}
		return list;
	}
	
	/**
	 * Finds the cached elements that are instances of a certain class
	 * @param elementClass class to look for. Will use instance of to find matching elements in map.
	 * @return List of IVersionableElement(s) of the given class, without duplicates
	 */
	@SuppressWarnings("unchecked")
	public List<IVersionableElement> getElementsByClass(Class elementClass)
	{
		ETArrayList<IVersionableElement> list  = new ETArrayList<IVersionableElement>();	

		Collection<WeakReference<IVersionableElement>> collection = mIdToElementMap.values();
		for(WeakReference<IVersionableElement> ref : collection)
		{
			// A cleared reference yields null, which isInstance rejects, so collected elements are
			// skipped.
			if(elementClass.isInstance(ref.get()))
			{
				list.addIfNotInList(ref.get());
			}
		}
		return list;
	}
	
	
	/**
	 * Returns a list of strings representing the name of elements w/ the passed in type.
	 * @param type The type you are searching for
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty. Duplicates are possible.
	 */
	public List<String> getNamesForType(String type)
	{
		List<String> list = new ArrayList<String>();
  	    String id;	    
		Set s = mTypeToIdMap.get(type);
		if( s != null )
		{
			Iterator keys = s.iterator();
			while (keys.hasNext())
			{
		    	id = (String) keys.next();
				IVersionableElement ele = getElementByID(id);
				if(ele instanceof INamed)
				{
					INamed vele = (INamed) ele;
		    		String name = vele.getName();
		    		list.add(name);
				}
		    }
		}
		return list;
	}	
	
	/**
	 * Returns all of the names cached
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty. Duplicates are possible.
	 */
	public List<String> getNames()
	{
		List<String> list = new ArrayList<String>();
  	    String id;	    
		Set names = mNameToIdMap.keySet();
		for(String name : (Set<String>)names)
		{			
			Set s = mNameToIdMap.get(name);
			if( s != null )
			{
				Iterator keys = s.iterator();
				while (keys.hasNext())
				{
					id = (String) keys.next();
					INamed vele = (INamed) getElementByID(id);
					// Each id whose element still has this name adds the name once. A name shared
					// by three live elements therefore appears three times.
					if(vele != null && vele.getName().equals(name))
					{
						list.add(name);
					}
			    }
			}
		}
		return list;
	}
	
	
	/**
	 * Returns a list of strings representing the name of elements w/ the passed in type that belong
	 * to the passed in project.
	 * @param project The project to narrow the search field.
	 * @param type The type you are searching for
	 * @param excludes A list of elements not to include in the list, use an empty list if none are to be excluded
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty. Duplicates are possible.
	 */
	public List<String> getNamesForType(IProject project, String type, List<INamed> excludes)
	{
		List<String> list = new ArrayList<String>();
	    if (project != null)
	    {
	    	String projID = project.getXMIID();
	    	
  	    	String id;	    
			Set s = mTypeToIdMap.get(type);
			if( s != null )
			{
				Iterator keys = s.iterator();
				while (keys.hasNext())
				{
			    	id = (String) keys.next();
			    	IVersionableElement ele = getElementByID(id);
			    	if (isElementInProject(ele, projID))
			    	{
						if(ele instanceof INamed)
						{
							INamed vele = (INamed) ele;
							// excludes must be non-null, and it is matched with contains.
							if (!excludes.contains(ele))
							{
					    		String name = vele.getName();
					    		list.add(name);
							}
						}
			    	}
			    }
			}
	    }
		return list;
	}	
	
	/**
	 * Returns a list of strings representing the name of elements w/ the passed in type that belong
	 * to the passed in element.
	 * @param ele The element to narrow the search field.
	 * @param type The type you are searching for
	 * @param excludes A list of elements not to include in the list, use an empty list if none are to be excluded
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty. Duplicates are possible.
	 */
	public List<String> getNamesForType(IElement ele, String type, List<INamed> excludes)
	{
		List<String> list = new ArrayList<String>();
	    if (ele != null)
	    {  	    	
  	    	String id;	    
			Set s = mTypeToIdMap.get(type);
			if( s != null )
			{
				Iterator keys = s.iterator();
				while (keys.hasNext())
				{
			    	id = (String) keys.next();
					IVersionableElement vele = getElementByID(id);
			    	// Membership is decided by ele.getChildren().contains, not by project.
			    	if(vele != null && ele.getChildren().contains(vele))
			    	{
			    		if(vele instanceof INamed)
						{
							INamed namedEle = (INamed) vele;
							if (!excludes.contains(vele))
							{
					    		String name = namedEle.getName();
					    		list.add(name);
							}
						}
			    	}
			    }
			}
	    }
		return list;
	}	
	
	/**
	 * Returns a list of strings representing the names of all elements that are owned by the
	 * passed in element.
	 * @param element element to narrow the search field.
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty. Duplicates are possible.
	 */
	public List<String> getNames(IElement element)
	{
		List<String> list = new ArrayList<String>();
	    if (element != null)
	    {
	    	Set names = mNameToIdMap.keySet();
			for(String name : (Set<String>)names)
			{
				Set s = mNameToIdMap.get(name);
				if( s != null )
				{
					Iterator keys = s.iterator();
					while (keys.hasNext())
					{
				    	
						String id = (String) keys.next();
						INamed vele = (INamed) getElementByID(id);
						if(vele != null && element.isOwnedElement((IElement)vele) && vele.getName().equals(name))
						{
							list.add(name);
						}
				    }
				}
			}
	    }
		return list;
	}
	
	/**
	 * Returns a list of strings representing the names of all elements that belong to the
	 * passed in project. This does not exclude IProject elements.
	 * @param proj The project to narrow the search field.
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty. Duplicates are possible.
	 */
	public List<String> getNames(IProject proj)
	{
		List<String> list = new ArrayList<String>();
	    if (proj != null)
	    {
	    	Set names = mNameToIdMap.keySet();
			for(String name : (Set<String>)names)
			{
				Set s = mNameToIdMap.get(name);
				if( s != null )
				{
					Iterator keys = s.iterator();
					while (keys.hasNext())
					{
				    	
						String id = (String) keys.next();
						INamed vele = (INamed) getElementByID(id);
						if(vele != null)
						{
							IProject ele_proj = ((IElement)vele).getProject();
							// The project is compared by identity here, while isElementInProject
							// compares XMI IDs.
							if(ele_proj == proj)
							{
								if(vele.getName().equals(name))
								{
									list.add(name);
								}
							}
						}
				    }
				}
			}
	    }
		return list;
	}	

	/**
	 * Returns a list of strings representing the name of elements w/ the passed in types.
	 * @param types The types you are searching for, seperate different types using a space (" ")
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty.
	 */
	public List<String> getNamesForTypes(String types)
	{
		List<String> list = new ArrayList<String>();

		// Types are split on spaces. For example, "Class Interface" runs two lookups whose results
		// are appended in that order.
		StringTokenizer tk = new StringTokenizer(types, " ");
		while(tk.hasMoreTokens())
		{
			String type = tk.nextToken().trim();
			
			List<String> templist = getNamesForType(type);
			list.addAll(templist);
		}
		return list;
	}
	
	/**
	 * Returns a list of strings representing the name of elements w/ the passed in types of a certain project.
	 * @param proj - Narrow the search field.
	 * @param types - The types you are searching for, seperated by a space (" ")
	 * @return A list of String names, the list is guaranteed to be non-null, but may be empty.
	 */
	public List<String> getNamesForTypes(IProject proj, String types)
	{
		List<String> list = new ArrayList<String>();

		StringTokenizer tk = new StringTokenizer(types, " ");
		while(tk.hasMoreTokens())
		{
			String type = tk.nextToken().trim();
			
			// Nothing is excluded for any of the types.
			List<String> templist = getNamesForType(proj, type, Collections.EMPTY_LIST );
			list.addAll(templist);
		}
		return list;
	}
		
	/**
	 * Uses the name map to find elements with a certain name and certain type.
	 * @param nameToFind
	 * @param types
	 * @param bContains Use contains if true, otherwise use equals
	 * @return IVersionableElement
	 */
	private IVersionableElement getElementByNameAndTypes(String nameToFind, String types, boolean bContains)
	{
		IVersionableElement retEle = null;
		IVersionableElement ele;	    
	    String id;	    
		Set s = mNameToIdMap.get(nameToFind);
		if( s != null )
		{
			Iterator keys = s.iterator();
			while (keys.hasNext())
			{				
		    	id = (String) keys.next();
				ele = getElementByID(id);
				if(ele instanceof INamed)
				{
					INamed vele = (INamed) ele;
		    		String name = vele.getName();
		    		if(name.equals(nameToFind))
		    		{
		    			String curtype = ele.getElementType();
		    			// With bContains the test is a substring test on the types string, so
		    			// "Class Interface" accepts curtype "Class". Set order decides which of
		    			// several matches is returned first.
		    			if (curtype.equals(types) || (bContains && types.contains(curtype)) )
		    			{
		    				retEle = ele;
		    				break;
		    			}
		    		}
				}
		    }
		}
		return retEle;
	}
	
	/**
	 * Uses the name map to find elements with a certain name and certain type.
	 * @param nameToFind
	 * @param type
	 * @return IVersionableElement
	 */
	public IVersionableElement getElementByNameAndType(String nameToFind, String type)
	{
		return getElementByNameAndTypes(nameToFind, type, false);
	}
	
	
	/**
	 * Uses the name map to find elements with a certain name and certain type.
	 * @param nameToFind
	 * @param types Contains
	 * @return IVersionableElement
	 */
	public IVersionableElement getElementByNameAndTypes(String nameToFind, String types)
	{
		return getElementByNameAndTypes(nameToFind, types, true);
	}
		
	/**
	 * Uses the name map to find elements with a certain name.
	 * @return List of the IDs (strings) of the elements with nameToFind.
	 */
	public List<String> getIDsByName(String nameToFind)
	{
		List<String> list  = new ArrayList<String>();
	    String id;	 
		Set s = mNameToIdMap.get(nameToFind);
		if( s != null )
		{
			Iterator keys = s.iterator();
			while (keys.hasNext())
			{
		    	id = (String) keys.next();
		    	// Ids are returned as indexed, without checking that their elements still resolve
		    	// or still carry this name.
		    	list.add(id);
		    }
		}
		return list;
	}		
	
	/**
	 * Uses the name map to find elements with a certain name that exist in a certain project.
	 * @param project
	 * @param nameToFind
	 * @return List of the IDs (strings) of the elements with nameToFind.
	 */
	public List<String> getIDsByName(IProject project, String nameToFind)
	{
		List<String> list  = new ArrayList<String>();
		
		if(project != null)
		{
			String projID = project.getXMIID();
			
		    String id;	 
			Set s = mNameToIdMap.get(nameToFind);
			if( s != null )
			{
				Iterator keys = s.iterator();
				while (keys.hasNext())
				{
					id = (String) keys.next();
					IVersionableElement ele = getElementByID(id);
					if(isElementInProject(ele, projID))
					{
						if(ele instanceof INamed)
						{
							INamed vele = (INamed) ele;
				    		String name = vele.getName();
				    		if(name.equals(nameToFind))
				    		{
				    			list.add(ele.getXMIID());
				    		}
						}
					}
			    }
			}
		}
		return list;
	}	
	
	/**
	 * Helper method that tests if an element is in the project with the supplied ID.
	 */
	private boolean isElementInProject(IVersionableElement ele, String id)
	{
		if (ele != null)
		{
			IProject eleProj = ele.getProject();
			if (eleProj != null)
			{
		    	// Project membership is decided by comparing XMI IDs, so it does not depend on
		    	// object identity.
		    	if (eleProj.getXMIID().equals(id))
				{
		    		return true;
				}
			}
		}
		return false;
	}

	 
	 public <T extends IElement> T createElement(Class<T> clazz)
	 {
		 T ele = null;
		 
		 try
		 {
			 // Needs an accessible no-arg constructor. On failure the stack trace is printed and
			 // null is returned.
			 ele = clazz.newInstance();
			 // The id must be set before addElement, which ignores elements without an id.
			 String id = BaseElement.retrieveDCEID();
			 ele.setXMIID(id);
			 // In temporary mode the new element is only queued, so it cannot be found by id yet.
			 addElement(ele);
		 }
		 catch (InstantiationException e)
		 {
			e.printStackTrace();
		 }
		 catch (IllegalAccessException e)
		 {
			e.printStackTrace();
		 }		
		 
		 return ele;
	 }
	
	/**
	 * Remove elements of a certain project
	 */
	public void removeProjectElements(IProject project)
	{
		// Only id-map entries are removed, and entries whose element was already collected stay.
		// Type and name entries remain, and lookups skip them once the id no longer resolves.
		Set<Map.Entry<String, WeakReference<IVersionableElement>>> entries = mIdToElementMap.entrySet();
		Iterator<Map.Entry<String, WeakReference<IVersionableElement>>> iter = entries.iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, WeakReference<IVersionableElement>> next = iter.next();
			WeakReference<IVersionableElement> value = next.getValue();
			IVersionableElement element = value.get();
			if(element != null)
			{
				IProject tmpProject = element.getProject();
				// project must be non-null.
				if(project.isSame(tmpProject))
				{
					// Removing through the iterator avoids a ConcurrentModificationException while
					// iterating the entry set.
					iter.remove();
				}
			}
		}
	}
	
	public void setRestore(boolean value)
	{
		this.restore = value;
	}
	
	public List<IVersionableElement> getRestoredElements()
	{
		return this.restored;
	}
	
	
	public void addToRestored(IVersionableElement e)
	{
		// Ignored unless setRestore(true) was called first.
		if(restore)
		{
			restored.add(e);
		}
	}
	
	
	public void clearRestored()
	{
		restored.clear();
	}
	
	public void dumpIdToElementMap()
	{
		Set<String> keys = mIdToElementMap.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			System.out.println("Xmi id = " + key);
		}
	}
	
	public boolean isTemporary()
	{
		return temporary;
	}
	
	public void setTemporary(boolean value)
	{
		temporary = value;
	}
	
	public void addToTemporary(IVersionableElement e)
	{
		if(temporary)
		{
			temporaryList.add(e);
		}
	}
	
	public void clearTemporaryList()
	{
		temporaryList.clear();
	}
	
	public void moveTemporaryListOver()
	{
		
		// The flag must be cleared first. Otherwise addElement would append to temporaryList while
		// it is being iterated and throw ConcurrentModificationException.
		ProductElementCache.INSTANCE.setTemporary(false);
		for(IVersionableElement ele : temporaryList)
		{
			addElement(ele);
		}
		
		// The queue is emptied only after every element has been added to the maps.
		clearTemporaryList();
	}	
	
	public RelationshipCache getRelationshipCache()
	{
		return this.relationshipCache;
	}
}
