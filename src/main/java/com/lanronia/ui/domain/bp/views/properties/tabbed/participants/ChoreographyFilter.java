/*
 * Passes IBPChoreography.class to AdaptToElementFilter, whose code decides which selected objects
 * this property-tab filter accepts.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.participants;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ChoreographyFilter extends AdaptToElementFilter<IBPChoreography> {

    public ChoreographyFilter() {
        super(IBPChoreography.class);
    }
}
