/*
 * Passes IBPParticipant.class to AdaptToElementFilter, whose code decides which selected objects
 * this property-tab filter accepts as participants.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.participants;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ChoreographyParticipantFilter extends AdaptToElementFilter<IBPParticipant> {

    public ChoreographyParticipantFilter() {
        super(IBPParticipant.class);
    }
}
