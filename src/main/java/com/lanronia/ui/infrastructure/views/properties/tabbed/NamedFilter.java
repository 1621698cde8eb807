/*
 * Accepts what AdaptToTypeFilter for INamed accepts, except objects that also adapt to
 * DiagramTreeElement or FileResource, which are rejected even when named.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;

public class NamedFilter extends AdaptToTypeFilter<INamed> 
{
    public NamedFilter()
    { 
        super(INamed.class); 
    }

    public boolean select(Object toTest) 
    {
        // Non-adaptable input is rejected first, which isAdaptableTo's cast relies on.
        if (!(toTest instanceof IAdaptable))
            return false;
        
        if (isAdaptableTo(toTest, DiagramTreeElement.class))
            return false;
        else if (isAdaptableTo(toTest, FileResource.class))
            return false;
        else
            return super.select(toTest); 
    }
    
    /**
     * Any non-null adapter counts as adaptable, whatever its actual type.
     */
    private boolean isAdaptableTo(Object object, Class type)
    {
        return (((IAdaptable)object).getAdapter(type) != null) ? true : false;
    }
}
