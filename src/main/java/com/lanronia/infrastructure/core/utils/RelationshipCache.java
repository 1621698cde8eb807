package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the directed relationships that point at an element. Kept by ProductElementCache: a
 * relationship's targets are added when the relationship is cached, and single targets as they are
 * added to or removed from a relationship. Relationships are held through proxies, by id.
 */
public class RelationshipCache
{
	/**
	 * Target id to the relationships pointing at it, keyed by relationship id, in the order added.
	 */
	private final Map<String, Map<String, IProxyElement>> mTargetToRelationships =
		new HashMap<String, Map<String, IProxyElement>>();

	/**
	 * Records every target id of the relationship, also of targets not cached yet (as on load).
	 */
	public void addTargets(IDirectedRelationship relationship)
	{
		for (String id : ((DirectedRelationship) relationship).getIDs(DirectedRelationship.TARGET))
		{
			addTarget(relationship, id);
		}
	}

	public void addTarget(IDirectedRelationship relationship, IElement target)
	{
		if (relationship == null || target == null)
		{
			return;
		}
		addTarget(relationship, target.getXMIID());
	}

	private void addTarget(IDirectedRelationship relationship, String targetId)
	{
		Map<String, IProxyElement> relationships = mTargetToRelationships.get(targetId);
		if (relationships == null)
		{
			relationships = new LinkedHashMap<String, IProxyElement>();
			mTargetToRelationships.put(targetId, relationships);
		}
		if (!relationships.containsKey(relationship.getXMIID()))
		{
			relationships.put(relationship.getXMIID(), new ProxyElement(relationship));
		}
	}

	public void removeTarget(IDirectedRelationship relationship, IElement target)
	{
		if (relationship == null || target == null)
		{
			return;
		}
		Map<String, IProxyElement> relationships = mTargetToRelationships.get(target.getXMIID());
		if (relationships != null)
		{
			relationships.remove(relationship.getXMIID());
			if (relationships.isEmpty())
			{
				mTargetToRelationships.remove(target.getXMIID());
			}
		}
	}

	/**
	 * @return proxies of the relationships pointing at the element; a new list, empty when there
	 * are none
	 */
	public List<IProxyElement> getRelationshipsForTarget(IElement target)
	{
		List<IProxyElement> result = new ArrayList<IProxyElement>();
		if (target != null)
		{
			Map<String, IProxyElement> relationships = mTargetToRelationships.get(target.getXMIID());
			if (relationships != null)
			{
				result.addAll(relationships.values());
			}
		}
		return result;
	}

	public void clear()
	{
		mTargetToRelationships.clear();
	}
}
