/*
 * Despite its name this class is a filter: it configures the inherited element filter to test
 * selections against IBPIntermediateThrowEvent.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateThrowEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class IntermediateThrowEventSection extends AdaptToElementFilter<IBPIntermediateThrowEvent> {

  public IntermediateThrowEventSection() {
    super(IBPIntermediateThrowEvent.class);
  }

}
