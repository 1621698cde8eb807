/*
 * Query manager contract: initialize and deinitialize hooks, its list of query updaters, and
 * opening or closing a per-project cache.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

/** 
 *  An interface for managing queries
 * 
 */
public interface IQueryManager
  {
	void initialize();
	void deinitialize();

	List<IQueryUpdater> getUpdaters();
	
	void establishCache(IProject pProject);
	void closeCache(IProject pProject);
  
}
