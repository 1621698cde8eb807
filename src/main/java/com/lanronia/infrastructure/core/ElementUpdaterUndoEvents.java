package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * an element updater used to support Undo/Redo and Event Dispatching
 */
public class ElementUpdaterUndoEvents extends ElementUpdaterUndo implements IElementUpdater 
{

    public ElementUpdaterUndoEvents(final IVersionableElement pElement) 
    {
        super(pElement);
    }

    @Override
    public boolean setAttribute(final String pName, final String pValue) 
    {
        boolean success = super.setAttribute(pName, pValue);
        // The modification event fires only after a successful set and carries the attribute name.
        if (success) {
            ElementModifiedEventDispatcher.INSTANCE.fireModified(getElement().getCurrent(), pName);
        }
        return success;
    }

    /**
     * Retrieves the element updater configurer type
     * @return an UpdaterType
     */
    @Override
    public IElementUpdaterConfigurer.UpdaterType getUpdaterType()
    {
        return IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS;
    }

    /**
     * sets the text of a node.
     * @param pName the name of the node whose text is to be set
     * @param pValue the value to be set to be node's text
     */
    @Override
    public boolean setChildText(final String pName, final String pValue)
    {
        boolean success = super.setChildText(pName, pValue);
        if (success) {
            // Fired only on success. Add, remove and reorder are inherited from the parent class
            // and fire no events here.
            ElementModifiedEventDispatcher.INSTANCE.fireModified(getElement().getCurrent(), pName);
        }
        return success;
    }

}
