package com.lanronia.infrastructure.core.metamodel.common.commonactivities;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups activity nodes, as a lane or a pool does. The nodes themselves are owned elsewhere; the
 * partition keeps their XMI ids, separated by spaces, in its nodeContents attribute. Its name can
 * be kept in step with other elements, such as a pool's with its process.
 */
public class ActivityPartition extends Namespace implements INameSyncElement
{
	protected static final String NODE_CONTENTS = "nodeContents";

	/**
	 * Inserts the new element just before the existing one, in the existing element's owner. With
	 * no existing element, or one without an owner, the new element is appended to this partition.
	 */
	public void insertNode(IVersionableElement existingVer, IVersionableElement newVer)
	{
		IVersionableElement owner = (existingVer != null) ? existingVer.getOwner() : null;
		if (owner == null)
		{
			addChild(newVer, -1);
		}
		else
		{
			owner.addChild(newVer, owner.getPositionOfChild(existingVer));
		}
	}

	/**
	 * Takes the node out of this partition's node contents. A node that is not listed leaves the
	 * contents unchanged.
	 */
	protected void removeNodeContent(IActivityNode node)
	{
		String value = getAttribute(NODE_CONTENTS);
		String id = node.getXMIID();
		if (value == null || id == null)
		{
			return;
		}

		StringBuilder newValue = new StringBuilder();
		boolean found = false;
		for (String entry : value.split(" "))
		{
			if (entry.length() == 0)
			{
				continue;
			}
			if (!found && entry.equals(id))
			{
				found = true;
				continue;
			}
			if (newValue.length() > 0)
			{
				newValue.append(" ");
			}
			newValue.append(entry);
		}

		if (found)
		{
			setAttribute(NODE_CONTENTS, newValue.toString());
		}
	}

	/**
	 * The edges that have this partition as a target.
	 */
	public List<IActivityEdge> getIncomingEdges()
	{
		List<IActivityEdge> edges = new ArrayList<IActivityEdge>();
		for (WeakReference<IVersionableElement> ref : new ArrayList<WeakReference<IVersionableElement>>(ProductElementCache.INSTANCE.getAll()))
		{
			IVersionableElement element = ref.get();
			if (element instanceof IActivityEdge && !element.isDeleted())
			{
				for (IElement target : ((IActivityEdge) element).getTargets())
				{
					if (isSame(target))
					{
						edges.add((IActivityEdge) element);
						break;
					}
				}
			}
		}
		return edges;
	}
}
