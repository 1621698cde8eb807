package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps track of the types and names of objects that have been filtered out of the Impact Analysis tree.
 *
 */
public class ImpactAnalysisFilteredCache {
    /**
     * One shared cache for all dialogs and views, with entries kept apart by element XMI ID.
     */
    public static final ImpactAnalysisFilteredCache INSTANCE = new ImpactAnalysisFilteredCache();

    /**
     * One list per identifier can mix RelationshipTypes, MetamodelTypeInformation and name filter
     * Strings.
     */
    private HashMap<String, List> filteredItems = new HashMap<String, List>();
	private HashMap<String, List> cacheListeners = new HashMap<String, List>();
    
    /**
     * Method Getter for the items.
     * @return the filteredItems
     */
    public List getItems(final String identifier)
    {
        // Returns null if nothing was ever added for the identifier, or else the stored list
        // itself.
        return filteredItems.get(identifier);
    }
    
    /**
     * 
     * Method Add.
     * @param obj
     */
    public void add (final String identifier, final Object obj)
    {
    	// Add to filtered items cache.
    	List items = filteredItems.get(identifier);
    	if (items == null)
    	{
    		items = new ArrayList();
    	}
    	// Duplicates are not checked and are kept.
    	items.add(obj);
        // The put registers a new list on the first add and is harmless for an existing one.
        filteredItems.put(identifier, items);

    	// Alert cache listeners that the cache has been updated.
		List listeners = cacheListeners.get(identifier);
		if (listeners != null)
    	{
			for (Object listener: listeners)
			{
				if (listener instanceof ImpactAnalysisCacheListener)
				{
					((ImpactAnalysisCacheListener)listener).cacheUpdated();
				}
			}
    	}
    }
    
    /**
     * 
     * Method Clear.
     */
    public void clear (final String identifier)
    {
    	List items = filteredItems.get(identifier);
    	if (items != null)
    	{
    		// The list is emptied but stays mapped, so getItems then returns an empty list rather
    		// than null.
    		items.clear();
    	}
    	
    	// Alert cache listeners that the cache has been cleared.
    	List listeners = cacheListeners.get(identifier);
		// Listeners are notified even when nothing was cached for the identifier.
		if (listeners != null)
		{
	    	for (Object listener: listeners)
	    	{
	    		if (listener instanceof ImpactAnalysisCacheListener)
	    		{
	    			((ImpactAnalysisCacheListener)listener).cacheCleared();
	    		}
	    	}
		}
    }
    
    /**
     * Method containsType.
     * @param type
     * @return boolean
     */
    public boolean containsType (final String identifier, final Object type)
    {
        // Only RelationshipTypes are compared, by display string; any other argument gives false.
        if (type instanceof RelationshipTypes)
        {
            RelationshipTypes rel = (RelationshipTypes)type;
            String str = rel.getDisplayString();
            List items = filteredItems.get(identifier);
            if (items != null)
            {
                for (Object obj : items)
                {
                    if (obj instanceof RelationshipTypes)
                    {
                    	RelationshipTypes filteredRel = (RelationshipTypes)obj;
                        String filteredString = filteredRel.getDisplayString();
                        if (filteredString.equals(str))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Attaches a listener to the cache.
     *
     * @param listener Listener to attach.
     */
    public void addCacheListener(final String identifier, final ImpactAnalysisCacheListener listener)
    {
    	List listeners = cacheListeners.get(identifier);
    	if (listeners == null)
    	{
    		listeners = new ArrayList();
    	}
    	// No duplicate check, so a listener added twice is called twice.
    	listeners.add(listener);
    	cacheListeners.put(identifier, listeners);
    }

    /**
     * Detaches a listener added by addCacheListener.
     *
     * @param listener Listener to detach.
     */
    public void removeCacheListener(final String identifier, final ImpactAnalysisCacheListener listener)
    {
    	List listeners = cacheListeners.get(identifier);
    	if (listeners != null)
    	{
    		listeners.remove(listener);
    	}
    }

    /**
     * Listener for the cache.
     */
    public interface ImpactAnalysisCacheListener {
        void cacheUpdated ();
        void cacheCleared ();
    }
}
