/*
 * Keeps a container's children in two separate lists: ordinary children in one ParentGM and docked
 * children in a DockParentGM. Most child operations go only to the ordinary list, but removal
 * falls back to the docked list, and adapter lookup exposes either list. Layout runs two chained
 * commands, one for ordinary children and one for docked ones. State is saved under "Children" and
 * "DockedChildren" mementos, and restoring re-links each docked child to this container and to its
 * model element. Property changes on the container move docked children, while copy selection and
 * EA group gathering recurse down the ordinary children.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.ui.infrastructure.gef.DockingLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.HierarchicalLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public abstract class ContainerGM extends NodeGM implements IParentGM, IDockParentGM
{
	/**
	 * Holds the ordinary children; the docked children are kept apart in dockParentGM.
	 */
	private ParentGM parentGM = new ParentGM(this);
	private ParentGM dockParentGM = new DockParentGM(this);
	
	public ContainerGM(int width, int height)
	{
		super(width, height);
	}

	protected ContainerGM()
	{
		super(-1,-1);
	}

	IParentGM getDockParentGM()
	{
		return dockParentGM;
	}

	public void addChild(NodeGM child)
	{
		parentGM.addChild(child);
	}

	public void addChild(NodeGM child, int index)
	{
		parentGM.addChild(child, index);
	}

	public boolean reorderChild(NodeGM child, int newLocation)
	{
		return parentGM.reorderChild(child, newLocation);
	}

	public boolean removeChild(NodeGM child)
	{
		// A child lives in only one of the two lists, so the docked list is tried only when the
		// ordinary list did not hold it.
		boolean removed = parentGM.removeChild(child);
		if (!removed)
			removed = dockParentGM.removeChild(child);
		
		return removed;
	}

	public IParentGM getOwner()
	{
		return parentGM.getOwner();
	}

	public List<NodeGM> getChildren()
	{
		return parentGM.getChildren();
	}

	public void gatherDescendants(List<NodeGM> descendants)
	{
		parentGM.gatherDescendants(descendants);
	}

	public IPresentationElements gatherAllDescendants()
	{
		return parentGM.gatherAllDescendants();
	}
	
	public Command getLayoutCommand()
	{
		// The hierarchical layout sees only the filtered copy of the ordinary children, and the
		// docking layout then places the docked children.
		return new HierarchicalLayoutCommand(this, prepareChildrenForLayoutCommand(), true).chain(
		new DockingLayoutCommand(this, getDockedChildren()));
	}
	
	/**
	 * Makes a copy of our children that can be modified without actually altering our child list.
	 * Labels and docked children are left out of the copy.
	 * @return an ArrayList with the children to lay out
	 */
	protected List<NodeGM> prepareChildrenForLayoutCommand()
	{
		List<NodeGM> children = new ArrayList<NodeGM>(getChildren());
		Iterator<NodeGM> iter = children.iterator();
		
		while(iter.hasNext() )
		{
			NodeGM next = iter.next();
			// The docked test still runs after a label has been removed, so removal depends on
			// these two type checks never both matching one child.
			if (next instanceof LabelGM)
				iter.remove();
			
			// Docked children are handled by DockingLayoutCommand
			if (next instanceof IDockableGM && ((IDockableGM)next).isDocked())
				iter.remove();						
		}
		
		return children;
	}
	
	public Object getAdapter(Class adapter)
	{
		// The superclass answer wins; the two child lists are returned only when it has none for
		// IParentGM or IDockParentGM.
		Object result = super.getAdapter(adapter);
		if (result == null)
		{
			if (IParentGM.class == adapter)
				result = parentGM;
			else if (IDockParentGM.class == adapter)
				result = dockParentGM;
		}
		
		return result;
	}
	
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);
		// Each sub-memento is written only when its list is non-empty, so a childless container
		// stores no "Children" or "DockedChildren" entry.
		if (parentGM.getChildren().size() > 0)
		{
			// Save our children
			IDiagramMemento children = (IDiagramMemento) memento.createChild("Children"); //$NON-NLS-1$
			parentGM.saveState(children, forCopyPaste);
		}
		
		if (dockParentGM.getChildren().size() > 0)
		{
			IDiagramMemento dockedChildren = (IDiagramMemento) memento.createChild("DockedChildren"); //$NON-NLS-1$
			dockParentGM.saveState(dockedChildren, forCopyPaste);
		}
	}
	
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		// These names must match the ones used in saveState.
		IDiagramMemento children = (IDiagramMemento) memento.getChild("Children"); //$NON-NLS-1$
		parentGM.restoreState(children, forCopyPaste);
		
		IDiagramMemento dockedChildren = (IDiagramMemento) memento.getChild("DockedChildren"); //$NON-NLS-1$
		dockParentGM.restoreState(dockedChildren, forCopyPaste);
		
		// update the model with the docked children
		IDockableParentElement parentElement = getElement() instanceof IDockableParentElement ?
				(IDockableParentElement)getElement() : null;
		
		// A saved docked child does not carry its dock parent, so it is set again here, and its
		// element is registered with this container's element when that element accepts docked
		// children.
		for(NodeGM nodeGM : getDockedChildren())
		{
			if (nodeGM instanceof IDockableGM)
			{
				((IDockableGM) nodeGM).setDockParent(this);
				
				if (parentElement != null)
				{
					IElement childElement = nodeGM.getElement();
					parentElement.addDockedChild(childElement);
				}
			}
		}
	}
	
	public void addDockedChild(NodeGM child)
	{
		addDockedChild(child, -1);
	}
	
	/**
	 * The child must implement IDockableGM, or the cast after the insert throws
	 * ClassCastException.
	 */
	public void addDockedChild(NodeGM child, int index)
	{
		dockParentGM.addChild(child, index);
		((IDockableGM)child).setDockParent(this);
	}
	
	public List<NodeGM> getDockedChildren()
	{
		return dockParentGM.getChildren();
	}
	
	public boolean removeDockedChild(NodeGM child)
	{
		((IDockableGM)child).setDockLocation(IDockableGM.DockLocation.Undocked);
		((IDockableGM)child).setDockParent(null);
		return dockParentGM.removeChild(child);
	}
	
	protected void firePropertyChange(String prop, Object oldValue, Object newValue)
	{
		// After the normal notification, each dockable docked child computes its new location from
		// the changed property and this container. For example, a move of the container can drag
		// its docked children along.
		super.firePropertyChange(prop, oldValue, newValue);
		List<NodeGM> children = dockParentGM.getChildren();
		for(NodeGM dockedChildGM : children)
		{
			if (dockedChildGM instanceof IDockableGM)
			{
				Point newLocation = ((IDockableGM)dockedChildGM).calculateNewDockLocation(prop, oldValue, newValue, this);
				dockedChildGM.setLocation(newLocation);
			}
		}
	}
	
	public final BaseGM findByID(String id)
	{
		BaseGM foundGEFModel = null;
		
		// Searches depth-first: this container first, then each direct child in order, descending
		// into child containers. The first match found is returned, or null.
		if (getId().equals(id))
			foundGEFModel = this;
		else
		{
			List<NodeGM> children = getChildren();
			if (children == null || children.size() == 0)
				return foundGEFModel;
			
			for(NodeGM nodeGM : children)
			{
				if (nodeGM.getId().equals(id))
				{
					foundGEFModel = nodeGM;
					break;
				}
				else if (nodeGM instanceof ContainerGM)
				{
					foundGEFModel = ((ContainerGM)nodeGM).findByID(id);
					if (foundGEFModel != null)
						break;
				}
			}
		}
		
		return foundGEFModel;
	}

	/**
	 * Determines the visible padding between this item and its children.  The
	 * default is 12 pixels at the bottom and right.
	 */
	public Insets getInsets()
	{
		return new Insets(0, 0, 12, 12);
	}
	
	@Override
	public void setSelectedForCopy(boolean selected)
	{
		// Each child gets the flag, and child containers pass it on in turn, so the whole ordinary
		// subtree ends up marked.
		super.setSelectedForCopy(selected);
			
		List<NodeGM> children = this.getChildren();
		if (children == null || children.size() == 0)
			return;
		
		for(NodeGM nodeGM : children)
		{
			nodeGM.setSelectedForCopy(selected);			
		}
	}
	
	public boolean containSelectedForCopyChildren()
	{
		List<NodeGM> children = this.getChildren();
		if (children == null || children.size() == 0)
			return false;
		
		for(NodeGM nodeGM : children)
		{
			// Recurses, so a selected grandchild also counts.
			if (nodeGM.getSelectedForCopy() || nodeGM.containSelectedForCopyChildren())
				return true;
		}
		
		return false;
	}
	
	public void restorePastedChildState(IDiagramMemento memento)
	{	
		// The memento is handed straight to the ordinary children's list, not looked up under
		// "Children", and is always restored in copy-paste mode.
		parentGM.restoreState(memento, true);
	}
	
	public void getContainedEAGroupBounds(List<EAGroupGM> groupGMs)
	{
		super.getContainedEAGroupBounds(groupGMs);
		List<NodeGM> children = getChildren();
		for (NodeGM child : children)
		{
			if (child.getParentEAGroup() != null)
			{
				EAGroupGM groupGM = (EAGroupGM)child.getParentEAGroup();
				// The contains check keeps a group listed once when several descendants share it.
				if (!groupGMs.contains(groupGM))
					groupGMs.add(groupGM);
			}
			
			if (child instanceof ContainerGM)
			{
				ContainerGM childContainerGM = (ContainerGM)child;
				childContainerGM.getContainedEAGroupBounds(groupGMs);
			}
		}
	}
	
	public void setLocation(Point p)
	{
		// Moves only when the point is non-null and differs from the current location, so
		// contained EA group bounds are recomputed only on a real move.
		if (p != null && !location.equals(p))
		{
			super.setLocation(p);
			updateContainedEAGroupBounds();
		}
	}
}
