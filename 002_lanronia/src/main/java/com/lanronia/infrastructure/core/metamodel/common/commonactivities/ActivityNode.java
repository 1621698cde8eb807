package com.lanronia.infrastructure.core.metamodel.common.commonactivities;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

/**
 * Base class of the nodes of an activity.
 */
public class ActivityNode extends Namespace implements IActivityNode
{
	/**
	 * Cleans up the elements docked on this node. A plain node has none; nodes that take docked
	 * elements extend this.
	 */
	public void cleanupDockedChildren()
	{
	}
}
