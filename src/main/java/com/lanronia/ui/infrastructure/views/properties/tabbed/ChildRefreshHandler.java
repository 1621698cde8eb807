/*
 * Refreshes a display when the element it shows gains a child, or when a child it owns is modified
 * or deleted. register adds two listeners to the singleton modified-event and lifetime-event
 * dispatchers, and revoke removes the same listener objects, so calls should come in pairs to
 * avoid leaving listeners attached. Each listener reads section.getElement() at event time, so it
 * follows whatever element the display currently shows.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementLifeTimeEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementModifiedEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * Refreshes an ElementRefreshDisplay when a child of its element is added,
 * modified or deleted.
 */
public class ChildRefreshHandler
    implements Registrar
{
    private final ElementRefreshDisplay section;

    /**
     * This handler refreshes the given refreshDisplay when a child of its element changes.
     *
     * @param aRefreshDisplay the display to refresh
     */
    public ChildRefreshHandler( ElementRefreshDisplay aRefreshDisplay )
    {
        section = aRefreshDisplay;
    }

    public void register()
    {
        ElementModifiedEventDispatcher.INSTANCE.register(elementModifiedEvents);
        ElementLifeTimeEventDispatcher.INSTANCE.register( lifeTimeEvents );
    }

    public void revoke()
    {
        ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedEvents);
        ElementLifeTimeEventDispatcher.INSTANCE.revoke( lifeTimeEvents );
    }

    private IElementLifeTimeEventListener lifeTimeEvents = new ElementLifeTimeEventsAdapter()
    {
        @Override
        public void onElementDeleted( IVersionableElement aDeletedElement )
        {
            // Deleted elements are matched by owner; an element with no owner never triggers a
            // refresh.
            IVersionableElement owner = aDeletedElement.getOwner();

            if (owner != null && owner.isSame( section.getElement() ))
            {
            	// Refresh the entire section
                section.executeRefreshCommand();
            }
        }
    };

    private IElementModifiedEventListener elementModifiedEvents = new ElementModifiedEventsAdapter()
    {
        @Override
        public void onElementChildAdded( IElement aParentElement, IElement anOldParent, IElement aChild )
        {
            // Compares the new parent only, so a child moved away from the section's element
            // (passed as anOldParent) does not trigger a refresh here.
            if (aParentElement.isSame( section.getElement() ))
            {
            	// Refresh the entire section
                section.executeRefreshCommand();
            }
        }

        @Override
        public void onElementModified( IVersionableElement aModifiedElement, String aPropertyName )
        {
            // Any property change on an element whose owner is the section's element triggers a
            // full refresh; an element without an owner is ignored.
            IVersionableElement owner = aModifiedElement.getOwner();

            if (owner != null && owner.isSame( section.getElement() ))
            {
				// Refresh the entire section
                section.executeRefreshCommand();
            }
        }


    };
}
