/*
 * Shows an outgoing diagram connection under its source's outgoing-relationship folder. Its only
 * child is a childless node for the connection's target. Listener registration removes other
 * outgoing nodes on the same connection first. A change of source refreshes the old source's node
 * once that source has no outgoing connections left; other events go to the base class.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelTreeViewer;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;

public class RelationshipGMOutTreeElement extends RelationshipGMTreeElement
{
	/**
	 * Constructor for RelationshipGMOutTreeElement.
	 * @param parent
	 * @param relationhip
	 */
	public RelationshipGMOutTreeElement(TreeElement parent, ChildGM relationhip)
	{
		super(parent, relationhip);
	}

	@Override
	protected void addPropertyChangeListener()
	{
		// Drops every RelationshipGMOutTreeElement already listening to this connection before
		// registering, so this node becomes the only outgoing node notified. Incoming nodes stay
		// registered.
		List listeners = relationship.getPropertyChangeListeners();
		for (Object object : listeners)
		{
			if (object instanceof RelationshipGMOutTreeElement)
			{
				RelationshipGMOutTreeElement out = (RelationshipGMOutTreeElement) object;
				relationship.removePropertyChangeListener(out);
			}
		}
		super.addPropertyChangeListener();
	}

	public boolean hasChildren()
	{
		if (relationship instanceof ConnectionGM)
		{
			// Only the target is checked here, while getChildren also requires the target to have
			// an element.
			return ((ConnectionGM) relationship).getTarget() != null ? true : false;
		}
		return false;
	}

	public List getChildren()
	{
		// Cached until setChildren(null) clears it.
		if (children == null)
		{
			List treeChildren = new ArrayList();
			if (relationship instanceof ConnectionGM)
			{
				ChildGM gm = ((ConnectionGM) relationship).getTarget();
				if (gm != null && gm.getElement() != null)
					treeChildren.add(new ChildlessGMTreeElement(this, gm.getElement(), gm));
			}
			setChildren(treeChildren);
		}
		return children;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		// Equal only to the same instance.
		if (obj instanceof RelationshipGMOutTreeElement)
		{
			if (this == obj)
				return true;

			return false;
		}
		return false;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		String property = event.getPropertyName();
		// Handles only a source change that has both old and new sources. The old source's node is
		// the grandparent, because the parent is the outgoing-relationship folder.
		if (property.equals("source") && event.getNewValue() != null && event.getOldValue() != null)
		{
			ModelTreeViewer viewer = UiProductHelper.getModelView().getViewer();
			TreeElement oldOutgoingRelationshipFolder = getParent();

			ChildGM oldSourceGM = (ChildGM) event.getOldValue();
			//Refresh old source
			if (oldSourceGM.getOutgoingConnectionPEs().isEmpty())
			{
				TreeElement oldSourceTreeElement = oldOutgoingRelationshipFolder.getParent();
				TreeItem treeItem = (TreeItem) viewer.findTreeItem(oldSourceTreeElement);
				if (treeItem != null)
					treeItem.removeAll();
				oldSourceTreeElement.setChildren(null);
				viewer.refresh(oldSourceTreeElement);
			}
			// Source changes never reach the base class handling of Visible and NEW_PARENT.
			return;
		}
		super.propertyChange(event);
	}
}
