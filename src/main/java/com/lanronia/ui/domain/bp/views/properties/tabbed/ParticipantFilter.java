/*
 * Configures AdaptToElementFilter with IBPParticipant as the element type this tab filter works
 * with.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ParticipantFilter extends AdaptToElementFilter<IBPParticipant> {
	public ParticipantFilter() {
		super(IBPParticipant.class);
	}
}
