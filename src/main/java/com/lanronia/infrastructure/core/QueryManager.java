package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the query caches of the open projects up to date through its updaters.
 */
public class QueryManager implements IQueryManager
{
	private List<IQueryUpdater> m_Updaters = new ArrayList<IQueryUpdater>();

	public void initialize()
	{
	}

	/**
	 * Deinitializes and drops every updater.
	 */
	public void deinitialize()
	{
		for (IQueryUpdater updater : m_Updaters)
		{
			updater.deinitialize();
		}
		m_Updaters.clear();
	}

	public List<IQueryUpdater> getUpdaters()
	{
		return m_Updaters;
	}

	/**
	 * Has every updater start the cache of the project.
	 */
	public void establishCache(IProject pProject)
	{
		for (IQueryUpdater updater : m_Updaters)
		{
			updater.initialize(pProject, null);
		}
	}

	public void closeCache(IProject pProject)
	{
	}
}
