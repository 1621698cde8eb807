package com.lanronia.infrastructure.core;

import org.w3c.dom.Document;

/** 
 * An interface for building and maintaining a query cache
 * 
 * This interface allows maintenance of the results of a query without requiring that
 * the cache is discarded and then regenerated when changes occur to any of the elements 
 * that are returned in a query.  The cached results are updated incrementally.
 */
public interface IQueryUpdater
{
  
	/** 
	 * Initialize this updater so that it "knows" when to
	 * trigger an update to the cache based on events
     * associated with pDocument.
     *
     * @param pEvent [in]   The event dispatcher
     * @param pDocument [in]   pDocument representing the cached data.
     */
	void initialize(Object pEvent, Document pDocument);
	
	
	/** 
	 * Updates the cached data.
	 * 
	 * @param pDocument representing the cached data.
	 */
	 void updateCache(Document pDocument);

	 /** 
	  * Stops the updater so that it stops listening for
	  * updates.
	  */
	 void deinitialize();
   
}
