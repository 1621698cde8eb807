/*
 * Models a global task node that keeps two child lists, each managed by a helper. One holds
 * ordinary children and the other holds children docked on its border. Docking a child also
 * registers it with the element, which must be an IDockableParentElement, and for events sets the
 * dockedID. Undocking reverses these steps. Every property change moves each docked child to a
 * recomputed location. Saving writes each non-empty list under its own memento child, and
 * restoring re-links docked children to this node and to the element.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.ui.infrastructure.gef.DockingLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.DockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ParentGM;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

/**
 * This class represents a global task figure that holds child nodes and docked child nodes.
 */
public class BPGlobalTaskGM extends BPTaskGM {
	/**
	 * Holds the ordinary children; the add, reorder, get and gather methods all go through it.
	 */
	private ParentGM parentGM = new ParentGM(this);
	/**
	 * Holds the docked children separately, so getChildren never lists them.
	 */
	private ParentGM dockParentGM = new DockParentGM(this);

	/**
	 * Uses the default font color when the element is present, otherwise the broken color.
	 */
	@Override
	public Color getImportFontColor()
	{
		// Broken color when containsElement is false, so a task whose element is missing stands
		// out.
		return (containsElement() ? getDefaultImportColor() : getBrokenColor());
	}

	private Color getDefaultImportColor()
	{
		return super.getFontColor();
	}

	@Override
	public void addChild(NodeGM child) 
	{
		parentGM.addChild(child);
	}

	@Override
	public void addChild(NodeGM child, int index)
	{
		parentGM.addChild(child, index);
	}

	@Override
	public boolean removeChild(NodeGM child) 
	{
		// Tries the ordinary list first and falls back to the docked list, so one call removes a
		// child from either list.
		boolean removed = parentGM.removeChild(child);
		
		if (!removed)
		{
			removed = dockParentGM.removeChild(child);
		}
		
		return removed;
	}

	@Override
	public boolean reorderChild(NodeGM child, int newLocation) 
	{
		return parentGM.reorderChild(child, newLocation);
	}

	@Override
	public IParentGM getOwner()
	{
		return parentGM.getOwner();
	}

	@Override
	public List<NodeGM> getChildren()
	{
		return parentGM.getChildren();
	}

	@Override
	public void gatherDescendants(List<NodeGM> descendants) 
	{
		parentGM.gatherDescendants(descendants);
	}

	@Override
	public GraphLayoutCommand getLayoutCommand() 
	{
		// The layout command is built from the docked children only.
		return new DockingLayoutCommand(this, this.getDockedChildren());
	}

	@Override
	public void addDockedChild(NodeGM child)
	{
		// Passes index -1 to the indexed overload.
		addDockedChild(child, -1);
	}

	@Override
	public void addDockedChild(NodeGM child, int index)
	{
		// Adds to the GM list, then sets the dock parent, then updates the element. The child must
		// be an IDockableGM and the element an IDockableParentElement, or the casts throw
		// ClassCastException.
		dockParentGM.addChild(child, index);
		((IDockableGM)child).setDockParent(this);

		IDockableParentElement parentElement = ((IDockableParentElement) getElement());
		IElement childElement = child.getElement();
		parentElement.addDockedChild(childElement);
		
		if (child instanceof BPEventGM && childElement instanceof IBPEvent)
		{
			((IBPEvent) childElement).setDockedID(this.getElementID());
		}
	}

	@Override
	public List<NodeGM> getDockedChildren()
	{
		return dockParentGM.getChildren();
	}

	/**
	 * Reverses docking: marks the child Undocked, drops its dock parent, sets an event's dockedID
	 * to "", and removes it from the element. It returns whether the docked list held the child.
	 */
	@Override
	public boolean removeDockedChild(NodeGM child)
	{
		((IDockableGM)child).setDockLocation(IDockableGM.DockLocation.Undocked);
		((IDockableGM)child).setDockParent(null);

		IDockableParentElement parentElement = ((IDockableParentElement) getElement());
		IElement childElement = child.getElement();

		if ((child instanceof BPEventGM) && (childElement instanceof IBPEvent))
		{
			((IBPEvent) childElement).setDockedID("");
		}

		parentElement.removeDockedChild(childElement);
		return dockParentGM.removeChild(child);
	}

	@Override
	protected void firePropertyChange(String prop, Object oldValue, Object newValue) 
	{
		// Listeners get the change first. Each docked IDockableGM then gets a location computed
		// from the property and its old and new values, so it follows the task as the task
		// changes.
		super.firePropertyChange(prop, oldValue, newValue);

		List<NodeGM> children = dockParentGM.getChildren();
		
		Iterator<NodeGM> iter = children.iterator();
		while (iter.hasNext())
		{
			NodeGM dockedChildGM = iter.next();
			if (dockedChildGM instanceof IDockableGM)
			{
				Point newLocation = ((IDockableGM)dockedChildGM).calculateNewDockLocation(prop, oldValue, newValue, this);
				dockedChildGM.setLocation(newLocation); 
			}
		}
	}

	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) 
	{
		super.saveState(memento, forCopyPaste);

		// An empty list writes no memento child.
		if (parentGM.getChildren().size() > 0)
		{
			IDiagramMemento children = (IDiagramMemento) memento.createChild("Children");
			parentGM.saveState(children, forCopyPaste);
		}
		
		if (dockParentGM.getChildren().size() > 0)
		{
			IDiagramMemento dockedChildren = (IDiagramMemento) memento.createChild("DockedChildren");
			dockParentGM.saveState(dockedChildren, forCopyPaste);
		}
	}

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) 
	{
		super.restoreState(memento, forCopyPaste);

		// Ordinary children are restored first, then the docked ones.
		IDiagramMemento children = (IDiagramMemento) memento.getChild("Children");
		parentGM.restoreState(children, forCopyPaste);
		
		IDiagramMemento dockedChildren = (IDiagramMemento) memento.getChild("DockedChildren");
		dockParentGM.restoreState(dockedChildren, forCopyPaste);
		
		// Set reference to this parent for dockable children.
		IDockableParentElement parentElement = ((IDockableParentElement) getElement());
		// Restored docked children come back without a dock parent, so each IDockableGM is pointed
		// at this node again. When the element exists, the child's element is re-added to it as a
		// docked child.
		Iterator<NodeGM> i = getDockedChildren().iterator();
		while (i.hasNext())
		{
			NodeGM nodeGM = i.next();
			if (nodeGM instanceof IDockableGM)
			{
				((IDockableGM)nodeGM).setDockParent(this);
				// Synchronize docked children with model.
				if (parentElement != null)
				{
					IElement childElement = nodeGM.getElement();
					parentElement.addDockedChild(childElement);
				}
			}
		}
	}
	
	@Override
	public String getPreferenceId()
	{
		// Shares the "BPTask" preference id, so it uses the same shape preferences as plain tasks.
		return "BPTask";
	}

	@Override
	public Insets getInsets()
	{
		// 12 on the bottom and right, and 0 on the top and left.
		return new Insets(0, 0, 12, 12);
	}

    @Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter)
	{
    	Object object = super.getAdapter(adapter);
    	if (object != null)
    		return object;
    	
		// Used only when the superclass adapter is null. A request for BPTask or one of its
		// subclasses returns the element; anything else returns null.
		return BPTask.class.isAssignableFrom(adapter) ? getElement() : null;
	}

	@Override
	public boolean isEnableVerticalAlignment()
	{
		return true;
	}
}
