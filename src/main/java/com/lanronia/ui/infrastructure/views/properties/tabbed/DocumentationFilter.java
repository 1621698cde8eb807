package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;

/**
 * Filter for documentable items in Properties View
 */
public class DocumentationFilter extends AdaptToTypeFilter<IDocumentable>
{
    /**
     * Default constructor for DocumentationFilter
     */    
    public DocumentationFilter()
    {
        // The section applies to selections the base filter can adapt to IDocumentable.
        super(IDocumentable.class);
    }

}
