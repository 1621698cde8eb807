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
 * Refreshes an ElementRefreshDisplay when a child of its element is deleted, or when
 * a child is added to or modified under any owner of the given class.
 */
public class ChildRefreshHandlerAny
    implements Registrar
{
    private final ElementRefreshDisplay section;

    /**
     * Raw owner class. A parent matches if its runtime class is this class or a subclass of it.
     */
    private Class clazz;
    /**
     * This handler refreshes the given refreshDisplay when children of owners of the given class change.
     *
     * @param aRefreshDisplay the display to refresh
     * @param aClass the owner class to watch
     */
    public ChildRefreshHandlerAny( ElementRefreshDisplay aRefreshDisplay, Class aClass )
    {
        section = aRefreshDisplay;
        clazz = aClass;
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
            IVersionableElement owner = aDeletedElement.getOwner();

            // Deletions are still tied to the section's own element, unlike additions and
            // modifications below.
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
        	// Any parent of the watched class triggers a refresh, even when it is unrelated to the
        	// section's element.
        	if (!clazz.isAssignableFrom( aParentElement.getClass() ))
            {
                return;
            }

            section.executeRefreshCommand();
        }

        @Override
        public void onElementModified( IVersionableElement aModifiedElement, String aPropertyName )
        {
        	IVersionableElement owner = aModifiedElement.getOwner();
            // Elements without an owner cannot match the watched class, so they are ignored.
            if (owner == null)
            {
            	return;
            }
            if (!clazz.isAssignableFrom( owner.getClass() ))
            {
                return;
            }

			// Refresh the entire section
            section.executeRefreshCommand();
        }
    };
}
