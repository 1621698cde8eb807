/*
 * Decides whether the bindings tab appears for a selected object. It answers true only when the
 * object is IAdaptable and its IElement adapter is an IBindable. Non-adaptable objects, null
 * adapters and other elements all give false.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * The filter that determines the applicability of the Bindings View tab section.
 */
public class BindableBindingsSectionFilter implements IFilter {

    /**
     * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
     */
    public boolean select(Object toTest) {
        boolean result = false;
        if (toTest instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable) toTest;
            Object adapted = adaptable.getAdapter(IElement.class);
            if (adapted instanceof IBindable) {
                result = true;
            }
        }
        return result;
    }

}
