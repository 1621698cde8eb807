package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the relationships of several factories as one. A subclass registers them in
 * addFactories; the first factory that handles a request answers it.
 */
public abstract class CombinedRelationFactory implements IRelationFactory
{
	private final List<IRelationFactory> m_Factories = new ArrayList<IRelationFactory>();

	public CombinedRelationFactory()
	{
		addFactories();
	}

	/**
	 * Registers the factories, in the order they are asked.
	 */
	protected abstract void addFactories();

	protected void addFactory(IRelationFactory factory)
	{
		m_Factories.add(factory);
	}

	public IElement createRelationship(String type, String details, IElement source, IElement target)
	{
		for (IRelationFactory factory : m_Factories)
		{
			IElement relationship = factory.createRelationship(type, details, source, target);
			if (relationship != null)
			{
				return relationship;
			}
		}
		return null;
	}

	public IElement modifyRelationship(IElement connection, IElement source, IElement target)
	{
		for (IRelationFactory factory : m_Factories)
		{
			IElement relationship = factory.modifyRelationship(connection, source, target);
			if (relationship != null)
			{
				return relationship;
			}
		}
		return null;
	}

	/**
	 * Joins the relations every factory finds; a connection found by two factories is listed once.
	 */
	public List<IRelationProxy> determineCommonRelations(List<IElement> elements)
	{
		ETArrayList<IRelationProxy> result = new ETArrayList<IRelationProxy>();
		List<IElement> connections = new ArrayList<IElement>();
		for (IRelationFactory factory : m_Factories)
		{
			List<IRelationProxy> relations = factory.determineCommonRelations(elements);
			if (relations == null)
			{
				continue;
			}
			for (IRelationProxy proxy : relations)
			{
				if (!connections.contains(proxy.getConnection()))
				{
					connections.add(proxy.getConnection());
					result.add(proxy);
				}
			}
		}
		return result;
	}
}
