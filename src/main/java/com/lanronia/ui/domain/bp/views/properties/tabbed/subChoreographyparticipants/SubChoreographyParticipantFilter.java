/*
 * Limits a properties tab to selections that adapt to a sub-choreography participant, passing that
 * type to the shared adapting filter.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.subChoreographyparticipants;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class SubChoreographyParticipantFilter extends AdaptToElementFilter<IBPParticipant>
{
    public SubChoreographyParticipantFilter()
    {
        super(IBPParticipant.class);
    }
}
