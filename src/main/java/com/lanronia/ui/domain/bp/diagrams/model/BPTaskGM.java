/*
 * Graphical model for a task node that keeps two separate child lists: ordinary children in one
 * ParentGM helper and docked children in a DockParentGM helper, both created in the constructor.
 * The IParentGM methods forward to the ordinary list. The docking methods update both the docked
 * list and the task's element, which they cast to IDockableParentElement. Each property change
 * also recomputes every docked child's location, so docked items follow the task. Saving writes
 * each non-empty list under its own memento child, and restoring reads both lists and then
 * registers the docked children with the element again.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.ui.infrastructure.gef.DockingLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.DockParentGM;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ParentGM;

import java.util.List;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

public class BPTaskGM extends ElementNodeGM implements IDockParentGM {
	private ParentGM parentGM;
	private ParentGM dockParentGM;

	public BPTaskGM() {
		// The default task size is 130 by 90.
		super(130, 90);
		this.parentGM = new ParentGM(this);
		this.dockParentGM = new DockParentGM(this);
	}
	
	public Color getImportFontColor() {
		// When containsElement() is false, the broken color is used instead of the inherited font
		// color.
		return containsElement() ? getDefaultImportColor() : getBrokenColor();		
	}
	
	private Color getDefaultImportColor() {
		return super.getFontColor();
	}

	/**
	 * @see IParentGM#addChild(NodeGM)
	 */
	public void addChild(NodeGM child) {
		parentGM.addChild(child);
	}

	/**
	 * @see IParentGM#addChild(NodeGM,int)
	 */
	public void addChild(NodeGM child, int index) {
		parentGM.addChild(child, index);
	}

	/**
	 * @see IParentGM#removeChild(NodeGM)
	 */
	public boolean removeChild(NodeGM child) {
		boolean removed = parentGM.removeChild(child);
		// The ordinary list is tried first and the docked list second, so callers need not know
		// which list holds the child. The docked-list removal here does not touch the child's dock
		// parent, dock location or the element, unlike removeDockedChild.
		if (!removed)
			removed = dockParentGM.removeChild(child);
		return removed;
	}

	/**
	 * @see IParentGM#reorderChild(NodeGM, int)
	 */
	public boolean reorderChild(NodeGM child, int newLocation) {
		return parentGM.reorderChild(child, newLocation);
	}

	/**
	 * @see IParentGM#getOwner()
	 */
	public IParentGM getOwner() {
		return parentGM.getOwner();
	}

	/**
	 * Gets the children.
	 */
	public List<NodeGM> getChildren() {
		return parentGM.getChildren();
	}

	/*
	 * @see IParentGM#gatherDescendants(List)
	 */
	public void gatherDescendants(List<NodeGM> descendants) {
		parentGM.gatherDescendants(descendants);
	}

	public GraphLayoutCommand getLayoutCommand() {
		return new DockingLayoutCommand(this, getDockedChildren());
	}

	public void addDockedChild(NodeGM child) {
		addDockedChild(child, -1);
	}

	public void addDockedChild(NodeGM child, int index) {

		IDockableParentElement parentElement = (IDockableParentElement) getElement();
		IElement childElement = child.getElement();

		// The child goes into the docked list before the result is checked. That way a refusal
		// from the element can be undone through removeDockedChild, which also resets the child's
		// dock location and dock parent.
		boolean isAdded = parentElement.addDockedChild(childElement);
		this.dockParentGM.addChild(child, index);
		
		if(!isAdded) {
			removeDockedChild(child);
		} else {
			((IDockableGM)child).setDockParent(this);
			// The docked ID is set only when the graphical child is a BPEventGM and its element is
			// an IBPEvent.
			if(child instanceof BPEventGM) {
				if(childElement instanceof IBPEvent) {
					((IBPEvent) childElement).setDockedID(this.getElementID());	
				}				
			}
		}
	}

	@Override
	public List<NodeGM> getDockedChildren() {
		return this.dockParentGM.getChildren();
	}

	/**
	 * Dock state on the child is cleared before the element is updated. The returned value
	 * reflects only the removal from the docked list.
	 */
	public boolean removeDockedChild(NodeGM child) {
		((IDockableGM) child).setDockLocation(IDockableGM.DockLocation.Undocked);
		((IDockableGM) child).setDockParent(null);

		IDockableParentElement parentElement = (IDockableParentElement) getElement();
		IElement childElement = child.getElement();
		if (child instanceof BPEventGM)
			if (childElement instanceof IBPEvent)
				((IBPEvent) childElement).setDockedID(null);

		parentElement.removeDockedChild(childElement);
		return this.dockParentGM.removeChild(child);
	}
	
	@Override
	protected void firePropertyChange(String prop, Object oldValue, Object newValue) {
		// The superclass notification runs first. Then each IDockableGM docked child computes its
		// new location from the property name and its old and new values; other docked children
		// are left where they are.
		super.firePropertyChange(prop, oldValue, newValue);		
		List<NodeGM> children = dockParentGM.getChildren();
		for(NodeGM dockedChildGM : children) {
			if(dockedChildGM instanceof IDockableGM) {
				Point newLocation = ((IDockableGM)dockedChildGM).calculateNewDockLocation(prop, oldValue, newValue, this);
				dockedChildGM.setLocation(newLocation);
			}
		}
	
	}

	/**
	 * Saves this Task's state to the {@link IDiagramMemento}.
	 * 
	 * @param memento
	 *            the memento
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);

		// An empty child list writes no memento child, so a later restore may find nothing under
		// "Children" or "DockedChildren".
		if (parentGM.getChildren().size() > 0) {
			IDiagramMemento children = (IDiagramMemento) memento.createChild("Children"); //$NON-NLS-1$
			parentGM.saveState(children, forCopyPaste);
		}
		
		if (dockParentGM.getChildren().size() > 0) {
			IDiagramMemento dockedChildren = (IDiagramMemento) memento.createChild("DockedChildren"); //$NON-NLS-1$
			dockParentGM.saveState(dockedChildren, forCopyPaste);
		}
	}

	/**
	 * Restores this Task's state from the {@link IDiagramMemento}.
	 * 
	 * @param memento
	 *            the memento
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		
		// Whatever getChild returns, including the case where the save step wrote nothing, is
		// passed straight to the helper.
		IDiagramMemento children = (IDiagramMemento) memento.getChild("Children"); //$NON-NLS-1$
		parentGM.restoreState(children, forCopyPaste);

		IDiagramMemento dockedChildren = (IDiagramMemento) memento.getChild("DockedChildren"); //$NON-NLS-1$
		dockParentGM.restoreState(dockedChildren, forCopyPaste);

		// need to notify parent element of the docked items.
		IDockableParentElement parentElement = (IDockableParentElement)getElement();
		
		// Restoring rebuilds the graphical docked list only. This loop re-links each dockable
		// child to this task and, when an element exists, adds the child's element to it, keeping
		// the element's docked items in step with the restored list.
		for(NodeGM nodeGM : getDockedChildren()) {
			if(nodeGM instanceof IDockableGM) {
				((IDockableGM)nodeGM).setDockParent(this);
				if(parentElement != null){
					IElement childElement = nodeGM.getElement();
					parentElement.addDockedChild(childElement);
				}			
			}
		}
	}

	/**
	 * @see IDiagramModel#getPreferenceId()
	 */
	public String getPreferenceId() {
		return "BPTask"; //$NON-NLS-1$
	}

	/**
	 * Returns insets that leave extra space along the bottom and right edges.
	 */
	public Insets getInsets() {
		return new Insets(0, 0, 12, 12);
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		Object object = super.getAdapter(adapter);
		if (object != null)
			return object;

		// This fallback is reached only when the superclass returns null. It answers requests for
		// BPTask or any subclass of it.
		if (BPTask.class.isAssignableFrom(adapter))
			return getTaskElement();

		return null;
	}

	public boolean isEnableVerticalAlignment() {
		return true;
	}
	
	public BPTask getTaskElement() {
		// Returns null when the element is not a BPTask, which includes a null element.
		if (getElement() instanceof BPTask) {
			return (BPTask)getElement();
		} else {
			return null;
		}
	}
}
