package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.lang.ref.WeakReference;

/**
 * Command for creating a new element inside a parent elements containment.
 */
public class CreateElementCommand extends ETCommand {
	
	/**
	 *  parent
	 */
	private WeakReference<IElement> owner;

	/**
	 *  type
	 */
	private String type;

	/**
	 * The name of the element. It will be applied to the name of the element if it implements INamed.
	 */
	private String name;

	/**
	 * The element that was created.
	 */
	private WeakReference<IElement> createdElement;

	/**
	 * Initialize attributes and set the label
	 *
	 * @param owner IElement
	 * @param type name of element type to create
	 */
	public CreateElementCommand(IElement owner, String type) {
		// The type string doubles as the base name and the label, e.g. type "Table" gives the
		// label "Create Table".
		this(owner, type, type);
	}

	/**
	 * Initialize attributes and set the label
	 *
	 * @param owner IElement
	 * @param type name of element type to create
	 * @param name The name of the element
	 */
	public CreateElementCommand(IElement owner, String type, String name) {
		this.owner = new WeakReference<IElement>(owner);
		this.type = type;
		this.name = name;

		// The label uses the requested name, not the unique name assigned later in execute.
		setLabel("Create " + name);
	}

	/**
	 * Can the command execute
	 *
	 * @return boolean
	 *
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
	 */
	public boolean canExecute() {
		// The owner field is never null after construction. Whether the owner is still reachable
		// is checked in execute, not here.
		if (super.canExecute() && owner != null && type != null && type.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Create the element and add it to the containment of owner.
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
	 */
	public void execute() {
		// If the owner has been collected, execute does nothing and no element is created.
		IElement newOwner = owner.get();
		if(newOwner == null) {
			return;
		}
		// This reuses the element from an earlier getCreatedElement call while it is still
		// reachable, so callers can fetch it before execute.
		IElement element = getCreatedElement();
		if(element == null) {
			return;
		}
		// Only INamed elements get a unique name. Other elements are added without this command
		// naming them.
		if (element instanceof INamed) {
			setNames((INamed)element, newOwner);
		}

		// newOwner holds a strong reference, so owner.get() still returns that same owner here.
		owner.get().addElement(element);
	}

	/**
	 * Set the names for the specified element.
	 * 
	 * @param elem The element for which to set the names.
	 * @param parent The element's parent.
	 */
	private void setNames(INamed elem, IElement parent) {
		setUniqueName(elem, parent);
	}

	/**
	 * Set the unique name for the specified element.
	 * 
	 * @param elem The element for which to set the name.
	 * @param parent The element's parent.
	 */    
	private void setUniqueName(INamed elem, IElement parent) {
		createUniqueName(elem, parent);
	}

	/**
	 * Get the element that is being created.
	 */
	public IElement getCreatedElement() {
		// The created element is held only weakly. Once nothing else references it, it may be
		// collected and a later call creates a fresh one.
		if(createdElement != null && createdElement.get() != null) {
			return createdElement.get();
		}

		Object object = FactoryRetriever.instance().createType(type, null);
		// A factory result that is not an IElement leaves createdElement unset, and null is
		// returned.
		if (object instanceof IElement) {
			createdElement = new WeakReference<IElement>((IElement) object);
		}
		return (createdElement != null) ? createdElement.get() : null;
	}

	/**
	 * Creates a unique name for an element.
	 * @param dispElement The element for which to set the unique name.
	 * @param parentOfDisp The parent of the element, this is an optional null or any subtype of IElement.
	 */
	protected void createUniqueName(INamed dispElement, IElement parentOfDisp) {
		if (dispElement == null) {
			return;
		}		

		ElementNameGenerator generator = new ElementNameGenerator();
		// The cast requires that dispElement is also an IElement, or it throws ClassCastException.
		// Elements passed from execute always are.
		generator.setParent((IElement)dispElement, parentOfDisp);
		generator.setUniqueName(this.name, dispElement);
	}
}
