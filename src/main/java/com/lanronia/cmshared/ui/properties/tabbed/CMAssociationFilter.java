package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * This class is responsible for filtering out elements that can't 
 * be adapted to ICMRelationship.
 */
public class CMAssociationFilter extends AdaptToElementFilter<ICMRelationship>
{
    
    public CMAssociationFilter()
    {
        // The class token carries the adapted type at runtime, since the type argument is erased.
        super(ICMRelationship.class);
    }
}
