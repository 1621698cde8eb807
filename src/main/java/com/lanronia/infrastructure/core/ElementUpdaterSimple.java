package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

/**
 * a simple implementation of an element updater.
 * an element updater is used to update the internal
 * structure of an element when properties are updated.
 * in this class, the updates are done inline with no
 * event firing, nor undo processing.
 */
public class ElementUpdaterSimple extends ElementUpdaterBase implements IElementUpdater 
{

    public ElementUpdaterSimple(final IVersionableElement pElement) 
    {
        super(pElement);
    }

    /** 
     * Adds child the appropriate list and updates other necessary properties.
     * 
     * @param pChild the child to be added
     * @param position the position where the element should be inserted.  if this is -1, then 
     * the element will be added to the end
     * @param pOwnerList the list in the parent element which contains this kind of child
     */
    public void addChild(final IVersionableElement pChild,
                         final List pOwnerList, int position) 
    {
        // preAddChild removes any existing occurrence and sets the owner. The returned position
        // must be between 0 and the list size, or add throws IndexOutOfBoundsException.
        position = preAddChild(pChild, pOwnerList, position);
        pOwnerList.add(position, pChild);
    }


    /**
     * Removes child from the appropriate list and updates other necessary properties.
     * 
     * @param pChild the child to be removed
     * @param pOwnerList the list in the parent element which contains this kind of child
     */
    public boolean removeChild(final IVersionableElement pChild,final List pOwnerList)
    {
        // An absent child returns false without touching the list.
        boolean success = preRemoveChild(pChild, pOwnerList);

        if (!success) {
            return success;
        }

        // The result of List.remove(Object).
        success = pOwnerList.remove(pChild);

        return success;
    }

    /**
     * Reorders the position of the child element in its owner's list of children.
     * 
     * @param pChild the child to be reordered
     * @param pInsertBefore the actual child element which is to come after the
     * 		  element. Can be null, which means move child to the last position
     * @param pOwnerList the list in the parent element which contains this kind of child
     */
    public void reorderChild(IVersionableElement pChild, IVersionableElement pInsertBefore, List pOwnerList) {
		// remove child
		pOwnerList.remove(pChild);

		// get the index of the child which we want to insert our child before
		// default is to move the child to the last position
		int position = pOwnerList.size();
		// pInsertBefore must still be in the list after pChild is removed. Otherwise indexOf gives
		// -1 and add throws.
		if (pInsertBefore != null) {
		    position = pOwnerList.indexOf(pInsertBefore);

		}
		// insert child into children list
		pOwnerList.add(position, pChild);
	}

    /**
     * sets an attribute in the element.
     * @param pName the name of the attribute to be set
     * @param pValue the value to be set to be attribute. if this value is
     * null, the attribute is removed.
     *
     * @return boolean whether was attribute could be set
     */
    public boolean setAttribute(final String pName, final String pValue) 
    {
        // A null value removes the attribute. Every call returns true.
        if (pValue != null) {
            getElement().getCurrent().getAttributeMap().put(pName, pValue);
        } else {
            getElement().getCurrent().getAttributeMap().remove(pName);
        }
        return true;
    }

    /**
     * Retrieves the element updater configurer type
     * @return an UpdaterType
     */
    public IElementUpdaterConfigurer.UpdaterType getUpdaterType()
    {
        // Reports SIMPLE so callers can tell these updaters make plain in-place edits.
        return IElementUpdaterConfigurer.UpdaterType.SIMPLE;
    }

    /**
     * sets the text of a node.
     * @param pName the name of the node whose text is to be set
     * @param pValue the value to be set to be node's text.  if this value is
     * null, the node's text is removed.
     */
    public boolean setChildText(String pName, String pValue)
    {
        // A null value removes the text entry. Every call returns true.
        if (pValue != null) {
            getElement().getCurrent().getTextMap().put(pName, pValue);
        } else {
            getElement().getCurrent().getTextMap().remove(pName);
        }
        return true;
    }

}
