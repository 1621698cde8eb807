/*
 * Configures the inherited element filter with IBPStartEvent as the type it tests selected objects
 * against.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPStartEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class StartEventFilter extends AdaptToElementFilter<IBPStartEvent> {

  public StartEventFilter() {
    super(IBPStartEvent.class);
  }

}
