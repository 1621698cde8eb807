package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A relationship from source elements to target elements. The ends are kept as id lists in the
 * "source" and "target" attributes, so they are saved with the relationship and resolved again
 * through the element cache.
 */
public class DirectedRelationship extends Relationship implements IDirectedRelationship
{
	public static final String SOURCE = "source";
	public static final String TARGET = "target";

	/**
	 * When set, setting or adding an end replaces the one there was.
	 */
	protected boolean mEnforceSingleTargetAndSource = false;

	private Map<String, String> mTargetIdMap = null;

	@Override
	public List<IElement> getRelatedElements()
	{
		List<IElement> related = new ArrayList<IElement>(getSources());
		related.addAll(getTargets());
		return related;
	}

	public List<IElement> getSources()
	{
		return getEnds(SOURCE);
	}

	public List<IElement> getTargets()
	{
		return getEnds(TARGET);
	}

	private List<IElement> getEnds(String attrName)
	{
		List<IElement> ends = new ArrayList<IElement>();
		for (IVersionableElement element : getElementsByID(attrName))
		{
			if (element instanceof IElement && !element.isDeleted())
				ends.add((IElement) element);
		}
		return ends;
	}

	public IElement getFirstSource()
	{
		List<IElement> sources = getSources();
		return sources.isEmpty() ? null : sources.get(0);
	}

	public IElement getFirstTarget()
	{
		List<IElement> targets = getTargets();
		return targets.isEmpty() ? null : targets.get(0);
	}

	public int getSourceCount()
	{
		return getSources().size();
	}

	public int getTargetCount()
	{
		return getTargets().size();
	}

	public void addSource(IElement source)
	{
		addEnd(SOURCE, source, true);
	}

	public void addTarget(IElement target)
	{
		addEnd(TARGET, target, true);
	}

	/**
	 * Adds the target; the end-added event is sent only when notify is set.
	 */
	public void addTarget(IElement target, boolean notify)
	{
		addEnd(TARGET, target, notify);
	}

	private void addEnd(String attrName, IElement end, boolean notify)
	{
		if (end == null)
			return;
		if (mEnforceSingleTargetAndSource)
		{
			if (TARGET.equals(attrName))
				for (IElement old : getTargets())
					uncacheTarget(old);
			setAttribute(attrName, null);
		}
		addElementByID(end, attrName);
		// Targets are looked up from the relationship cache (incoming bindings, mappings, links).
		if (TARGET.equals(attrName))
			ProductElementCache.INSTANCE.getRelationshipCache().addTarget(this, end);
		if (notify)
			new RelationshipEventsHelper(this).fireEndAdded();
	}

	public void setSource(IElement source)
	{
		setAttribute(SOURCE, null);
		addEnd(SOURCE, source, true);
	}

	public void setTarget(IElement target)
	{
		for (IElement old : getTargets())
			uncacheTarget(old);
		setAttribute(TARGET, null);
		addEnd(TARGET, target, true);
	}

	public void removeSource(IElement source)
	{
		if (source == null)
			return;
		removeElementByID(source, SOURCE);
		RelationEventDispatcher.INSTANCE.fireRelationSourceRemoved(this, source);
	}

	public void removeTarget(final IElement target)
	{
		if (target == null)
			return;
		removeElementByID(target, TARGET);
		uncacheTarget(target);
		RelationEventDispatcher.INSTANCE.fireRelationTargetRemoved(this, target);
	}

	private void uncacheTarget(final IElement target)
	{
		// recorded, so that Undo gives the relationship cache its entry back
		ETCommandManager.getInstance().execute(new ETCommand("Remove Target")
		{
			public void execute()
			{
				redo();
			}

			public void redo()
			{
				ProductElementCache.INSTANCE.getRelationshipCache().removeTarget(DirectedRelationship.this, target);
			}

			public void undo()
			{
				ProductElementCache.INSTANCE.getRelationshipCache().addTarget(DirectedRelationship.this, target);
			}
		});
	}

	public void removeAllSources()
	{
		for (IElement source : getSources())
			removeSource(source);
		setAttribute(SOURCE, null);
	}

	public void removeAllTargets()
	{
		for (IElement target : getTargets())
			removeTarget(target);
		setAttribute(TARGET, null);
	}

	@Override
	public void delete()
	{
		if (isDeleted() || mDeleting)
			return;
		IRelationProxy proxy = new RelationProxy(this);
		super.delete();
		RelationEventDispatcher.INSTANCE.fireRelationDeleted(proxy);
	}

	/**
	 * Takes the target ids into a map, so that several can be removed before the target
	 * attribute is written once with buildTargetFromMap.
	 */
	public void buildTargetIdMap()
	{
		mTargetIdMap = new LinkedHashMap<String, String>();
		for (String id : getIDs(TARGET))
			mTargetIdMap.put(id, id);
	}

	public void removeFromTargetIdMap(String id)
	{
		if (mTargetIdMap != null)
			mTargetIdMap.remove(id);
	}

	public String buildTargetFromMap()
	{
		StringBuilder value = new StringBuilder();
		if (mTargetIdMap != null)
		{
			for (String id : mTargetIdMap.keySet())
			{
				if (value.length() > 0)
					value.append(' ');
				value.append(id);
			}
		}
		return value.toString();
	}

	public void clearTargetIdMap()
	{
		mTargetIdMap = null;
	}

	/**
	 * For a copy, keeps of an id list the ids of the elements that are copied too.
	 */
	public String updateIDListPropValueForCopy(String ids)
	{
		StringBuilder value = new StringBuilder();
		if (ids != null)
		{
			for (String id : ids.trim().split("\\s+"))
			{
				IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(id);
				if (element != null && element.getSelectedForCopy())
				{
					if (value.length() > 0)
						value.append(' ');
					value.append(id);
				}
			}
		}
		return value.toString();
	}
}
