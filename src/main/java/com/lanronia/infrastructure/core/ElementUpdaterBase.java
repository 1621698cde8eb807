package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

/** 
 * the base class for an element updater.
 * an element updater is used to update the internal 
 * structure of an element when properties are updated.
 * this is useful for undo operations, event firing, etc.
 */	
public abstract class ElementUpdaterBase
{

	// the parent element
	private IVersionableElement mElement = null;

	
	public ElementUpdaterBase(IVersionableElement pElement) 
	{
		mElement = pElement;	
	}

	
	/** 
	 * Retrieves the element
	 * 
	 * @return the element
	 */
	protected IVersionableElement getElement()
	{
		return mElement;
	}

	/** 
	 * performs the preAddChild operation on a child element.
	 * 
	 * @param pChild the child element
	 * @param pOwnerList the child's specific list of siblings
	 * @param pPosition position element is to be added. -1 means add to end
	 *
	 * @return an integer of the position where the child is to be added
	 */
	protected int preAddChild(IVersionableElement pChild, List pOwnerList, int pPosition)
	{
		// see if the child is already in the list		
		int itemIndex = pOwnerList.indexOf(pChild);
		// remove the child if it is already there
		if (itemIndex > -1) {
			// Removing first means re-adding a child moves it instead of duplicating it. A
			// caller-given position then indexes the list without that child.
			pOwnerList.remove(pChild);
		}
		
		// set the element's position
		if (pPosition == -1) {
			// -1 means append. The size is taken after the removal, so a child that is already
			// present moves to the end.
			pPosition = pOwnerList.size();
		}
	
                // The owner is set to the element's current version. This happens here, before the
                // child is actually inserted.
                pChild.setImmediateOwner(getElement().getCurrent());
	
		return pPosition;
	}

	protected boolean preRemoveChild(IVersionableElement pChild, List pOwnerList)
	{
		int itemIndex = pOwnerList.indexOf(pChild);
		// Only checks membership and does not change the list; returns false when the child is
		// absent.
		if (itemIndex < 0) {
			return false;
		}

		return true;
	}
}
