/*
 * Base tree node for a diagram connection; it registers itself as a property change listener on
 * the connection while being constructed. A Visible change, or any request for its icon, greys or
 * restores every tree item showing the connection's element. A NEW_PARENT event with a null new
 * value runs a command that refreshes the enclosing diagram node. Subclasses override the listener
 * registration and the child list for the incoming and outgoing views.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelTreeViewer;
import com.lanronia.ui.infrastructure.views.model.RefreshTreeElementCommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class RelationshipGMTreeElement extends ChildGMTreeElement implements PropertyChangeListener
{
	protected ChildGM relationship;

	/**
	 * Constructor for RelationshipGMTreeElement.
	 * @param parent
	 * @param relationship
	 */
	public RelationshipGMTreeElement(TreeElement parent, ChildGM relationship)
	{
		super(parent, relationship.getElement(), relationship);
		// Must be assigned before addPropertyChangeListener, because that method and its subclass
		// overrides read this field while the constructor is still running.
		this.relationship = relationship;
		addPropertyChangeListener();
	}

	public Image getDisplayImage()
	{
		// Casts to ConnectionGM, so a relationship of any other kind throws ClassCastException
		// here. Each time the icon is requested, the grey state is synced to the connection's
		// visibility.
		setGrayed(!((ConnectionGM) relationship).isFullyVisible());
		return super.getDisplayImage();
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		String property = event.getPropertyName();
		if (property.equals("Visible"))
		{
			// The new value is unboxed as a Boolean, so a visible connection gets the normal
			// foreground and a hidden one turns grey.
			setGrayed(!(Boolean) event.getNewValue());
		}
		else if (property.equals("NEW_PARENT") && event.getNewValue() == null)
		{
			refresh();
		}
	}

	/**
	 * Adds this class as a PropertyChangeListener to the connection.
	 */
	protected void addPropertyChangeListener()
	{
		relationship.addPropertyChangeListener(this);
	}

	protected void refresh()
	{
		ModelTreeViewer viewer = UiProductHelper.getModelView().getViewer();
		// Refreshes the diagram's node, looked up by its id, through the command manager rather
		// than by refreshing this node directly.
		RefreshTreeElementCommand r = new RefreshTreeElementCommand(viewer, getDiagramTreeElement().id(), true);
		ETCommandManager.getInstance().execute(r);
	}

	private void setGrayed(boolean grayed)
	{
		ModelTreeViewer viewer = UiProductHelper.getModelView().getViewer();
		// Every tree element with the same XMI ID is visited, but only items whose data is a
		// RelationshipGMTreeElement are recoloured. Display.getCurrent returns null off the UI
		// thread, so this must run there.
		Collection<TreeElement> found = viewer.getTreeElements(getElement().getXMIID());
		for (TreeElement treeElement : found)
		{
			for (Widget item : viewer.findTreeItems(treeElement))
				if (item instanceof TreeItem)
				{

					if (item.getData() instanceof RelationshipGMTreeElement)
					{
						int color = grayed ? SWT.COLOR_GRAY : SWT.COLOR_WIDGET_FOREGROUND;
						((TreeItem) item).setForeground(Display.getCurrent().getSystemColor(color));
					}
				}
		}
	}

}
