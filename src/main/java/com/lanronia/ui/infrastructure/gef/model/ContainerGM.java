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

/**
 * Abstract base class for GEF Models that can contain other GEF models. ContainerGM implements
 * the IParentGM interface.
 *
 */
public abstract class ContainerGM extends NodeGM implements IParentGM, IDockParentGM
{
	/**
	 * Ordinary children live here; docked children are kept in the separate dockParentGM list, and
	 * the two lists are saved and laid out separately.
	 */
	private ParentGM parentGM = new ParentGM(this);
	
	private ParentGM dockParentGM = new DockParentGM(this);
	
	public ContainerGM(int width, int height) 
	{
		super(width, height);
	}
	
	protected ContainerGM()
	{
		super(-1, -1);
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
		// The ordinary list is tried first, then the docked list, so callers need not know which
		// list holds the child.
		boolean removed = parentGM.removeChild(child);
		if(!removed)
		{
			removed = dockParentGM.removeChild(child);
		}
		return removed;
	}

	public IParentGM getOwner()	{ return parentGM.getOwner(); }

	public List<NodeGM> getChildren() { return parentGM.getChildren(); }

	public void gatherDescendants(List<NodeGM> descendants) { parentGM.gatherDescendants(descendants); }
	
	/**
	 * Gathers the descendants of this model (children, grandchildren, etc).
	 */
	public IPresentationElements gatherAllDescendants() {	return parentGM.gatherAllDescendants(); }
	

	/**
	 * get a compound command that will perform the layout of this model, including children and their descendants.
	 * @return Command that will apply the hierarchical layout.
	 */
	public Command getLayoutCommand()
	{
		// Hierarchical layout runs first on the ordinary, non-label, undocked children; the
		// chained docking layout then places the docked children.
		return
			new HierarchicalLayoutCommand(this, prepareChildrenForLayoutCommand(), true).
				chain(
					new DockingLayoutCommand(this,getDockedChildren()));
	}
	
	protected List<NodeGM> prepareChildrenForLayoutCommand()
	{
		// Works on a copy so that dropping entries here never changes the model's live child list.
		List<NodeGM> children = new ArrayList(getChildren());
		Iterator<NodeGM> iter = children.iterator();
		while(iter.hasNext())
		{
			NodeGM next = iter.next();
			// Labels and docked children are kept out of the hierarchical layout. Docked children
			// are positioned by the docking layout instead.
			if(next instanceof LabelGM)
			{
				iter.remove();
			}
			if(next instanceof IDockableGM 
					&& (((IDockableGM)next).isDocked()))
			{
				iter.remove();
			}
		}
		return children;
	}
	
	/**
	 * Returns the adapter for the given class. The superclass is asked first; if it
	 * doesn't handle the adaptation, the children holder is returned for IParentGM.class
	 * and the docked children holder for IDockParentGM.class. Otherwise null is returned.
	 * @param adapter The class to adapt to. 
	 */
	public Object getAdapter(Class adapter)
	{
		// A superclass adapter always takes precedence over the two child holders.
		Object result = super.getAdapter(adapter);
		if(result == null)
		{
			if(IParentGM.class == adapter)
			{
				result = parentGM;
			}
			else if(IDockParentGM.class == adapter)
			{
				result = dockParentGM;
			}
		}
		return result;
	}
	
	/**
	 * Write this model to a memento object. The memento object can
	 * be persisted and restored at a later date.
	 * @para memento A new memento that will be processed.
	 * @param forCopyPaste True if the memento contents will be used for a copy/paste operation.
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);
		// An entry is written only when there are children, so a model saved with none has no
		// "Children" entry.
		if(parentGM.getChildren().size() > 0)
		{
			IDiagramMemento children = (IDiagramMemento) memento.createChild("Children");
			parentGM.saveState(children, forCopyPaste);
		}
		
		// Likewise, "DockedChildren" appears only when at least one docked child exists.
		if(dockParentGM.getChildren().size() > 0)
		{
			IDiagramMemento dockedChildren = (IDiagramMemento)memento.createChild("DockedChildren");
			dockParentGM.saveState(dockedChildren, forCopyPaste);
		}
	}
	
	/**
	 * Restore the state of this model from a memento object. In addition to the
	 * superclass state, these attributes are restored from the memento:
	 * <p>
	 * "Children" - the set of children of this model<br>
	 * "DockedChildren" - the set of docked children of this model<br>
	 * @para memento Contains the state data to restore.
	 * @param forCopyPaste True if the memento contents came from a copy/paste operation.
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		IDiagramMemento children = (IDiagramMemento)memento.getChild("Children");
		parentGM.restoreState(children, forCopyPaste);
		
		IDiagramMemento dockedChildren = (IDiagramMemento)memento.getChild("DockedChildren");
		dockParentGM.restoreState(dockedChildren, forCopyPaste);

		// If the element is not a dockable parent, docked children still get their dock parent,
		// but no element is told about them.
		IDockableParentElement parentElement = (getElement() instanceof IDockableParentElement) ? (IDockableParentElement) getElement() : null;
		
		// Links each restored docked child back to this container and, where possible, registers
		// its element as a docked child of this model's element.
		Iterator<NodeGM> iter = getDockedChildren().iterator();
		while(iter.hasNext())
		{
			NodeGM nodeGM = iter.next();
			if(nodeGM instanceof IDockableGM)
			{
				((IDockableGM)nodeGM).setDockParent(this);
				if(parentElement != null)
				{
					IElement childElement = nodeGM.getElement();
					parentElement.addDockedChild(childElement);
				}
			}
		}
	}
	
	/**
	 * Add the GEF node model to the end of the set of "docked" children of this model.
	 *
	 * @param child The node to add as a child.
	 */
	public void addDockedChild(NodeGM child)
	{
		// -1 appends the child to the end of the docked list.
		addDockedChild(child, -1);
	}

	/**
	 * Add the GEF node model to the set of "docked" children of this model and make
	 * this model its dock parent.
	 *
	 * @param child The node to add as a child.
	 * @param index The index of where to insert the child. A value of -1 indicates that the child
	 * should be added to the end of the list.
	 */
	public void addDockedChild(NodeGM child, int index)
	{
		// The child must implement IDockableGM. It is added to the list before the cast runs.
		dockParentGM.addChild(child, index);
		((IDockableGM)child).setDockParent(this);;
	}

	/**
	 * Return the set of docked children of this model.
	 */
	public List<NodeGM> getDockedChildren() { return dockParentGM.getChildren(); }
	
	/**
	 * Remove the docked child from the list of docked children. The child is marked as
	 * undocked and its dock parent is cleared.
	 * @param child The node to remove as a child.
	 * @return true if the child was removed; false otherwise.
	 */
	public boolean removeDockedChild(NodeGM child)
	{
		((IDockableGM)child).setDockLocation(IDockableGM.DockLocation.Undocked);
		((IDockableGM)child).setDockParent(null);
		// The child is undocked and its dock parent cleared before removal, even when it is not in
		// the list and false is returned.
		return dockParentGM.removeChild(child);
	}
	
	/**
	 * Fires the specified property update to any registered listener, then lets each
	 * docked child calculate and apply its new location for the change.
	 * @param prop The property that was updated. 
	 * @param oldValue The value before the update, or null.
	 * @param newValue The value after the update, or null.
	 */
	protected void firePropertyChange(String prop, Object oldValue, Object newValue) 
	{
		super.firePropertyChange(prop, oldValue, newValue);
		// Every property change on this container repositions each docked child. Children that are
		// not IDockableGM are skipped.
		List<NodeGM> children = dockParentGM.getChildren();
		Iterator<NodeGM> iter = children.iterator();
		while(iter.hasNext())
		{
			NodeGM dockedChildGM = iter.next();
			{
				if(dockedChildGM instanceof IDockableGM)
				{
					Point newLocation = ((IDockableGM)dockedChildGM).calculateNewDockLocation(prop, oldValue, newValue, this);
					dockedChildGM.setLocation(newLocation);
				}
			}
		}
		
	}
	
	/**
	 * Locates the node model with the same id, if one is known. This will search all 
	 * children of this model. If one cannot be located, then the null value is returned.
	 * @param id The ID string to search for.
	 */
	public final BaseGM findByID(String id)
	{
		BaseGM foundGEFModel = null;
		
		// getId() must not be null. This node is checked first, then a depth-first search runs
		// over ordinary children only. Docked children are never searched.
		if(getId().equals(id))
		{
			foundGEFModel = this;
		}
		else
		{
			List<NodeGM> children = getChildren();
			// With no children, the result is null.
			if(children == null || children.size() == 0)
			{
				return foundGEFModel;
			}
			
			for(NodeGM nodeGM : children)
			{
				if(nodeGM.getId().equals(id))
				{
					foundGEFModel = nodeGM;
					break;
				}
				if(nodeGM instanceof ContainerGM)
				{
					// If a nested container has no match, the search moves on to the next sibling.
					foundGEFModel = ((ContainerGM)nodeGM).findByID(id);
					if(foundGEFModel != null)
					{
						break;
					}
				}
			}
		}
		return foundGEFModel;
	}
	
	/**
	 * Returns the insets for this node.
	 */
	public Insets getInsets()
	{ 
		// Fixed insets: 0 at top and left, 12 at bottom and right.
		return new Insets(0, 0, 12, 12);
	}

	/**
	* Sets / clears a flag that indicates that this model is or is not selected for 
	* copy. Any contained models will have the same flag set.
	* @param selected True of false depending upon if the model can be copied.
	*/
	public void setSelectedForCopy(boolean selected)
	{
		super.setSelectedForCopy(selected);
		List<NodeGM> children = getChildren();
		// This model's own flag is set before the early return, so a childless container is still
		// marked.
		if(children == null || children.size() == 0)
		{
			return;
		}
		
		for(NodeGM nodeGM : children)
		{
			nodeGM.setSelectedForCopy(selected);
		}
	}
	
	/**
	 * Returns true if any child of this container is selected for copy. Note that
	 * we search the entire child tree of this model.
	 * @return True if children of this node are selected for copy.
	 */
	public boolean containSelectedForCopyChildren()
	{
		List<NodeGM> children = getChildren();
		if(children == null || children.size() == 0)
		{
			return false;
		}
		
		for( NodeGM nodeGM : children )
		{
			// Recursion through each child covers the whole subtree.
			if( nodeGM.getSelectedForCopy() == true 
				|| nodeGM.containSelectedForCopyChildren() == true )
			{
				return true;
			}
		}
		return false;
	}
	
	public void restorePastedChildState(IDiagramMemento memento)
	{
		// Only ordinary children are restored, always in copy/paste mode. Docked children and dock
		// links are left untouched.
		parentGM.restoreState(memento, true);
	}
	
	
	/**
	 * Collects the EAGroupGMs that are parent groups of the children of this container,
	 * searching nested containers as well.
	 * @param	groupGMs - the list the found EAGroupGMs are added to.
	 */
	public void getContainedEAGroupBounds(List<EAGroupGM> groupGMs)
	{
		// Superclass contributions come first. contains() keeps each group listed only once, and
		// docked children are not visited.
		super.getContainedEAGroupBounds(groupGMs);
		
		List<NodeGM> children = getChildren();
		for (NodeGM child : children)
		{
			if (child.getParentEAGroup() != null)
			{
				EAGroupGM groupGM = (EAGroupGM)child.getParentEAGroup();
				if (!groupGMs.contains(groupGM))
				{
					groupGMs.add(groupGM);
				}
			}
			if (child instanceof ContainerGM)
			{
				ContainerGM childContainerGM = (ContainerGM)child;
				childContainerGM.getContainedEAGroupBounds(groupGMs);
			}
			
		}
	}
	
	/**
	 * Sets the location for the GEF model.  The location must be non-null, and 
	 * be different than the current location.
	 * @param p The new location of this object. 
	 */
	public void setLocation(Point p) 
	{
		// A null or unchanged location is ignored, so group bounds are recomputed only after a
		// real move.
		if(p != null && !location.equals(p))
		{
			super.setLocation(p);
			updateContainedEAGroupBounds();
		}
	}
}
