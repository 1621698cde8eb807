package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementModifiedEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * This class is used to monitor changes to bindables and bindings and
 * refreshes the given ElementRefreshDisplay when one of them is modified.
 */
public class BindingSourceModifiedHandler
	implements Registrar
{
    private final ElementRefreshDisplay section;

    /**
     * Makes register and revoke idempotent, so repeated calls never add or remove the listener
     * twice.
     */
    private boolean isRegistered = false;

    // We need a reference for the listener for later revocation
    private IElementModifiedEventListener elementModifiedListener = new ElementModifiedEventsAdapter()
    {
	public void onElementModified( IVersionableElement aModifiedElement,
				       String aPropertyName )
	{
            // Reacts to a change on any bindable or binding, not only those tied to the section's
            // element.
            if (aModifiedElement instanceof IBindable ||
                aModifiedElement instanceof IBinding )
            {
                // The reload flag is set before the refresh so that the refresh rebuilds the
                // bindable source list. Only name and owner changes need this.
                if ((aModifiedElement instanceof IBindable) && (section instanceof IBindingTargetSection) &&
                    ("name".equals(aPropertyName) || "owner".equals(aPropertyName)))
                {
                    // Need to reset the list if a bindable source owner or name has changed
                    ((IBindingTargetSection) section).setReloadBindableSources(true);
                }

                section.executeRefreshCommand();
            }
	}
    };

    /**
     * This handler refreshes the given refreshDisplay when a bindable or binding is modified.
     *
     * @param aRefreshDisplay the display to refresh
     */
    public BindingSourceModifiedHandler( ElementRefreshDisplay aRefreshDisplay )
    {
        section = aRefreshDisplay;
    }

    public void register()
    {
        if (!isRegistered)
        {
            ElementModifiedEventDispatcher.INSTANCE.register(elementModifiedListener);
            isRegistered = true;
        }

    }

    public void revoke()
    {
        if (isRegistered)
        {
            ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedListener);
            isRegistered = false;
        }
    }

}
