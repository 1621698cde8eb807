package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * A helper for centralizing the use of Pool elements and their Lanes.
 */
public class PoolHelper
{

	/**
	 * Returns the first child of type "BPLane", or null when the pool has none. Any later lanes
	 * are ignored.
	 */
	public static IElement getLane(IElement pool)
	{
		IElement lane = null;
		List<IElement> children = pool.getChildren();
		for ( IElement child : children )
		{
			String eleType = child.getElementType();
			if ( eleType.equals("BPLane") )
			{
				lane = child;
				break;
			}
		}
		return lane;
	}
}
