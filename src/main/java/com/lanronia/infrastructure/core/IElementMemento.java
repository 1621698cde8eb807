package com.lanronia.infrastructure.core;

import com.lanronia.commons.utils.ETPairT;

import org.eclipse.ui.IMemento;

/**
 * Interface that extends the IMemento methods.
 * <p>
 * A memento is "an externalized representation of a part's state." It can saved
 * and restored and thus can be used when closing and reopening diagrams, or
 * on cut, copy and paste.
 * <p>
 * A memento has one or more attributes, optionally some number of serialized
 * children, and an optional text value.
 * <p>
 * The <code>IElementMemento</code> interface can be used to create a memento,
 * and even a child memento, from an existing one.
 * 
 * @see org.eclipse.ui.IMemento
 */
public interface IElementMemento extends IMemento {
    
    /**
     * Saves the given object onto this memento.
     * 
     * @param saveable A savable object to save onto this memento.
     */
	void save(Object saveable); 
	
	/**
     * Creates a child memento with the given type.
	 * @param type the type of the child memento
	 * 
	 * @return the created child memento
	 */
	IElementMemento createChildMemento(Object type);
	
	/**
     * Gets the serialization object of this memento.
     * 
     * @return The object to be serialized for this memento
     */
	Object getSerializationObject();
	
	/**
	 * Creates a new instance of an object that relates to this memento.
	 * 
	 * @return A created new object.
	 */
	Object createObject();

	/**
	 * Gets the number of elements attributes.
	 * 
	 * @return The number of this elements attributes.
	 */
	int getAttributeCount();
	
	/**
	 * Gets the attribute name/value pair at <code>pos</code>.
	 * <p>
	 * The returned ETPairT is first the name and then the value.
	 * </p>
	 * <p>
	 * The <code>pos</code> value must be less than the number of attributes in the memento (i.e. <code>getAttributeCount()</code>).
	 * </p>
     * 
     * @param pos Ordinal position of the attribute (zero based).
     * @return The attribute ETPairT object.
     * 
	 */
	ETPairT<Object, Object> getAttributeAt(int pos);
	
	/**
	 * Returns the number of children this memento has for a given class type.
	 * 
     * @param type The list owner object from which to collect the count
	 * @return The number of children for the objected owner.
	 */
	int getChildrenCount(Object type);
	
	/**
	 * Gets the child memento at <code>pos</code> child for an object type.
	 * <p>
	 * The <code>pos</code> value must be less than the number of <code>type</code> owner's children.
	 * </p>
	 * 
     * @param pos Ordinal position of the child (zero based).
     * @param type The list owner object type
     * @return The child memento at the given position.
	 */
	IElementMemento getChildMementoAt(int pos, Object type);
	
	/**
	 * Gets the number of child owner types for this memento.
	 * 
	 * @return The number of child owner types for this memento.
	 */
	int getChildOwnerCount();
	
	/**
	 * Gets the list owner object at pos for this memento.
	 * 
     * @param pos Ordinal position of the child's owner (zero based).
     * @return The object that defines the child type.
	 */
	Object getChildOwnerAt(int pos);
	
	/**
	 * Finds the child memento in memento hierarchy by XMI id.
	 * 
	 * @param xmiId
	 * 
	 * @return The child memento object or <code>null</code> if not found 
	 */
	IElementMemento findByID(String xmiId);
	
	/**
	 * Get the total number of children for this memento, including the
	 * child mementos of these children.
	 * 
	 * @return The total number of children below this memento.
	 */
	int getAllChildrenCount();
	
	/**
	 * Gets the memento object type
	 * 
	 * @return the object type
	 */
	Object getObjectType();
	
	/**
	 * Intercede before final pasting
	 */
	void pastePreProcess();
	
	/**
	 * Returns whether data may be restored from this memento.
	 */
	boolean allowRestoreData();
	 
	/**
	 * Sets this memento's XMI id. findByID looks mementos up by XMI id across the hierarchy and
	 * returns null when none matches, so the id set here determines what that lookup finds.
	 */
	void setXmiId(String id );
	
}
