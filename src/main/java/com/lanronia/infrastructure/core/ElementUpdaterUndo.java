package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETAddChildCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRemoveChildCommand;
import com.lanronia.infrastructure.core.undoredo.ETReorderCommand;
import com.lanronia.infrastructure.core.undoredo.ETSetAttributeCommand;
import com.lanronia.infrastructure.core.undoredo.ETSetNodeTextCommand;

import java.util.List;

/**
 * an element updater used to support Undo/Redo
 */
public class ElementUpdaterUndo extends ElementUpdaterBase implements IElementUpdater 
{

    public ElementUpdaterUndo(final IVersionableElement pElement) 
    {
        super(pElement);
    }

    /** 
     * Adds child the appropriate list and updates other necessary properties.
     * 
     * @param pChild the child to be added
     * @param pOwnerList the list into which the child will be added
     * @param position the position where the child will be added
     */
    public void addChild(final IVersionableElement pChild, final List pOwnerList, final int position) 
    {
    	// An earlier occurrence is taken out as a recorded step, so undo puts it back where it was
    	// instead of leaving the child out of the list and the cache.
    	if (pOwnerList.contains(pChild)) {
    		removeChild(pChild, pOwnerList);
    	}
    	// preAddChild has already removed any existing occurrence and set the owner, so the
    	// command receives a concrete index, never -1.
    	int newPosition = preAddChild(pChild, pOwnerList, position);
    	// Commands target the element's current version, not the wrapper held by this updater.
    	IVersionableElement current = getElement().getCurrent();
    	ETAddChildCommand command = new ETAddChildCommand(current,pOwnerList, pChild, newPosition);
    	// Changes are applied by executing commands through ETCommandManager instead of editing
    	// the list here.
    	ETCommandManager.getInstance().execute(command);
    }

    /**
     * Removes child from the appropriate list and updates other necessary properties.
     * 
     * @param pChild the child to be removed
     * @param pOwnerList the list in the parent element which contains this kind of child
     */
    public boolean removeChild(final IVersionableElement pChild,final List pOwnerList) 
    {
        boolean success = preRemoveChild(pChild, pOwnerList);
        // An absent child creates no command and returns false.
        if (!success) {
            return success;
        }
       	IVersionableElement current = getElement().getCurrent();
       	ETRemoveChildCommand command = new ETRemoveChildCommand(current,pOwnerList,pChild);
       	ETCommandManager.getInstance().execute(command);
       	// The result is read from the command after it executes.
       	success = command.getRemoveSuccess();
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
    public void reorderChild(final IVersionableElement pChild, final IVersionableElement pInsertBefore, final List pOwnerList) {
    	IVersionableElement current = getElement().getCurrent();
    	// No membership check is made here; the command receives the arguments as given.
    	ETReorderCommand command = new ETReorderCommand(current,pOwnerList,pChild,pInsertBefore);
    	ETCommandManager.getInstance().execute(command);
	}


    /**
     * sets an attribute in the element.
     * @param pName the name of the attribute to be set
     * @param pValue the value to be set to be attribute
     *
     * @return boolean whether was attribute could be set
     */
    public boolean setAttribute(final String pName, final String pValue) 
    {
    	IVersionableElement current = getElement().getCurrent();
    	ETSetAttributeCommand command = new ETSetAttributeCommand(current,pName,pValue);
    	ETCommandManager.getInstance().execute(command);
        // Unlike the simple updater, success depends on the command's own result.
        return command.getSuccess();
    }

    /**
     * Retrieves the element updater configurer type
     * @return an UpdaterType
     */
    public IElementUpdaterConfigurer.UpdaterType getUpdaterType()
    {
        return IElementUpdaterConfigurer.UpdaterType.UNDO;
    }

    /**
     * sets the text of a node.
     * @param pName the name of the node whose text is to be set
     * @param pValue the value to be set to be node's text
     */
    public boolean setChildText(final String pName, final String pValue)
    {
    	IVersionableElement current = getElement().getCurrent();
    	ETSetNodeTextCommand command = new ETSetNodeTextCommand(current,pName,pValue);
    	ETCommandManager.getInstance().execute(command);
        return command.getSuccess();
    }

}
