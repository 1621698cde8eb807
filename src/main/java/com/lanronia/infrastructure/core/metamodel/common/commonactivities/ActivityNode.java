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

	/**
	 * Deletes the node, then the elements docked on it, each as a recorded step of its own. The node
	 * goes first: its shape leaves each open diagram with its docked shapes, so that Undo gives them
	 * back docked on it, and its docked children list keeps them.
	 */
	public void delete()
	{
		super.delete();
		cleanupDockedChildren();
	}
}
