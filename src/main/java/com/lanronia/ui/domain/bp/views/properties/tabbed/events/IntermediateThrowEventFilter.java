/*
 * Configures the inherited element filter with IBPIntermediateThrowEvent as the type it tests
 * selected objects against.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateThrowEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class IntermediateThrowEventFilter extends AdaptToElementFilter<IBPIntermediateThrowEvent> {

  public IntermediateThrowEventFilter() {
    super(IBPIntermediateThrowEvent.class);
  }

}
