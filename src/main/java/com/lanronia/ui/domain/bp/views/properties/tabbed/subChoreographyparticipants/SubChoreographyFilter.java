/*
 * Limits a properties tab to selections that adapt to a sub-choreography element, passing that
 * type to the shared adapting filter.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.subChoreographyparticipants;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class SubChoreographyFilter extends AdaptToElementFilter<IBPSubChoreography>
{
    public SubChoreographyFilter()
    {
        super(IBPSubChoreography.class);
    }
}
