/*
 * Shows an incoming diagram connection under its target's incoming-relationship folder. Its only
 * child is a childless node for the connection's source. Listener registration removes other
 * incoming nodes on the same connection first. A retarget event refreshes the old target's node
 * once that target has no incoming connections left; other events go to the base class.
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

public class RelationshipGMInTreeElement extends RelationshipGMTreeElement
{

	/**
	 * Constructor for RelationshipGMInTreeElement.
	 * @param parent
	 * @param relationhip
	 */
	public RelationshipGMInTreeElement(TreeElement parent, ChildGM relationhip)
	{
		super(parent, relationhip);
	}

	@Override
	protected void addPropertyChangeListener()
	{
		// Drops every RelationshipGMInTreeElement already listening to this connection before
		// registering, so this node becomes the only incoming node notified. Outgoing nodes stay
		// registered.
		List listeners = relationship.getPropertyChangeListeners();
		for (Object object : listeners)
		{
			if (object instanceof RelationshipGMInTreeElement)
			{
				RelationshipGMInTreeElement in = (RelationshipGMInTreeElement) object;
				relationship.removePropertyChangeListener(in);
			}
		}
		super.addPropertyChangeListener();
	}

	public boolean hasChildren()
	{
		// Only the source is checked here, while getChildren also requires the source to have an
		// element.
		if (relationship instanceof ConnectionGM)
		{
			return ((ConnectionGM) relationship).getSource() != null ? true : false;
		}
		return false;
	}

	public List getChildren()
	{
		// Cached until someone calls setChildren(null), as propertyChange does for the old
		// target's node.
		if (children == null)
		{
			List treeChildren = new ArrayList();
			if (relationship instanceof ConnectionGM)
			{
				ChildGM gm = ((ConnectionGM) relationship).getSource();
				if (gm != null && gm.getElement() != null)
					treeChildren.add(new ChildlessGMTreeElement(this, gm.getElement(), gm));
			}
			setChildren(treeChildren);
		}
		return children;
	}

	public String id()
	{
		return super.id();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		// Equal only to the same instance.
		if (obj instanceof RelationshipGMInTreeElement)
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
		// Handles only a retarget that has both old and new targets. The old target's node is the
		// grandparent, because the parent is the incoming-relationship folder.
		if (property.equals("target") && event.getNewValue() != null && event.getOldValue() != null)
		{
			ModelTreeViewer viewer = UiProductHelper.getModelView().getViewer();
			TreeElement oldIncomingRelationshipFolder = getParent();

			ChildGM oldTargetGM = (ChildGM) event.getOldValue();
			//Refresh old target
			if (oldTargetGM.getIncomingConnectionPEs().isEmpty())
			{
				TreeElement oldTargetTreeElement = oldIncomingRelationshipFolder.getParent();
				TreeItem treeItem = (TreeItem) viewer.findTreeItem(oldTargetTreeElement);
				if (treeItem != null)
					treeItem.removeAll();
				oldTargetTreeElement.setChildren(null);
				viewer.refresh(oldTargetTreeElement);
			}
			// Target changes never reach the base class, so its Visible and NEW_PARENT handling
			// applies only to other events.
			return;
		}
		super.propertyChange(event);
	}
}
