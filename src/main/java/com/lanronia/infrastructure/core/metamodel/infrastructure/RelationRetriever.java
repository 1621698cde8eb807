package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the domain retrievers. A subclass scans each of m_NewElements in
 * retrieveRelationProxies, usually through buildOwnedRelations.
 */
public abstract class RelationRetriever implements IRelationRetriever
{
	/**
	 * The elements whose relationships are being retrieved.
	 */
	protected List<IElement> m_NewElements = new ArrayList<IElement>();

	private ETArrayList<IRelationProxy> m_Relations = new ETArrayList<IRelationProxy>();

	/**
	 * The connections already given a proxy, so a relationship found from both ends is listed
	 * once.
	 */
	private Set<IElement> m_Connections = new HashSet<IElement>();

	public List<IRelationProxy> retrieveRelations(List<IElement> elements)
	{
		m_NewElements = new ArrayList<IElement>(elements);
		m_Relations = new ETArrayList<IRelationProxy>();
		m_Connections = new HashSet<IElement>();
		retrieveRelationProxies();
		return m_Relations;
	}

	/**
	 * Scans m_NewElements for their relationships.
	 */
	protected abstract void retrieveRelationProxies();

	/**
	 * Adds the relationships of the given class that the element owns under ownedTag (its outgoing
	 * ones) and those whose ids the element lists in incomingAttr (its incoming ones). Each
	 * relationship holds the ids of its ends in its toAttr and fromAttr attributes.
	 * 
	 * @param onlyBetweenNewElements true keeps only the relationships whose both ends are among
	 *            m_NewElements
	 */
	@SuppressWarnings("unchecked")
	protected void buildOwnedRelations(IElement element, String ownedTag, String toAttr, String fromAttr,
			Class relClass, String incomingAttr, boolean onlyBetweenNewElements)
	{
		List<IElement> relations = new ArrayList<IElement>();
		ElementCollector<IElement> collector = new ElementCollector<IElement>();
		List<IElement> owned = collector.retrieveChildrenOfTypeAsCollection(element, relClass, ownedTag);
		if (owned != null)
		{
			relations.addAll(owned);
		}
		if (incomingAttr != null)
		{
			List<IElement> incoming = collector.retrieveElementCollectionWithAttrIDs(element, incomingAttr, relClass);
			if (incoming != null)
			{
				relations.addAll(incoming);
			}
		}

		for (IElement relation : relations)
		{
			if (relation == null || m_Connections.contains(relation))
			{
				continue;
			}
			IElement to = collector.retrieveSingleElementWithAttrID(relation, toAttr, IElement.class);
			IElement from = collector.retrieveSingleElementWithAttrID(relation, fromAttr, IElement.class);
			if (onlyBetweenNewElements && !(m_NewElements.contains(from) && m_NewElements.contains(to)))
			{
				continue;
			}

			IRelationProxy proxy = new RelationProxy();
			proxy.setConnection(relation);
			proxy.setFrom(from);
			proxy.setTo(to);
			m_Connections.add(relation);
			m_Relations.add(proxy);
		}
	}
}
