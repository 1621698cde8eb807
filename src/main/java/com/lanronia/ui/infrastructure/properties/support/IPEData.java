package com.lanronia.ui.infrastructure.properties.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.Vector;

/**
 * One node of a property data tree. It holds a property name and value, an optional element,
 * parent and child links, and change, delete, new, applied, binding and ignorable flags.
 */
public interface IPEData {

    /**
     * Checks whether this IPEData is changed or not.
     */
    boolean isChanged();

    /**
     * Changes the status of this IPEData.
     *
     * @param newChanged New changed flag value
     */
    void setChanged(boolean newChanged);

    /**
     * Checks whether this IPEData is deleted or not.
     */
    boolean isDeleted();

    /**
     * Changes the deletion status of this IPEData.
     *
     * @param newDeleted New deletion flag value
     */
    void setDeleted(boolean newDeleted);

    /**
     * Checks whether this IPEData is new or not.
     */
    boolean isNew();

    /**
     * Changes the status of new flags.
     *
     * @param newNew New new flag value
     */
    void setNew(boolean newNew);

    /**
     * Returns the element that is stored by this data.
     */
    IElement getElement();

    /**
     * Changes the element that is stored by this data.
     *
     * @param newEle New element
     */
    void setElement(IElement newEle);

    /**
     * Returns the property name.
     */
    String getPropertyName();

    /**
     * Sets the property name.
     *
     * @param strPropertyName the property name.
     */
    void setPropertyName(String strPropertyName);

    /**
     * Returns the value.
     */
    String getValue();

    /**
     * Sets the value.
     *
     * @param strValue the value.
     */
    void setValue(String strValue);

    /** Returns the collection of children.
	 */
	Vector<IPEData> getChildren();

	/**
	 * Checks whether this peData has child peData.
     */
    boolean hasChildren();

    /**
     * Adds a child.
     *
     * @param pChild the child to add.
     */
    IPEData addChild(IPEData pChild);
    
    /**
     * Removes all direct children of this node.
     */
    void removeChildren();

    /**
     * Checks whether this peData is root or not.
     */
    boolean isRoot();

    /**
     * Returns the parent of this peData.
     */
   IPEData getParent();

    /**
     * Sets the parent to this peData.
     *
     * @param pParent a parent.
     */
    void setParent(IPEData pParent);

    /**
     * PEData returns a shallow copy.
     */
    Object clone();
    
   boolean isApplied();
   
	void setApplied(boolean applied);
	
	boolean isBindingChanged();
	
	void setBindingChanged(boolean bindingChanged);

	boolean isIgnorable();
	
	void setIgnorable(boolean ignore);
	
	/**
	 * Returns the first direct child whose property name equals the given name, or null.
	 * Grandchildren are not searched.
	 */
	IPEData findChildNamed(String name);
}
