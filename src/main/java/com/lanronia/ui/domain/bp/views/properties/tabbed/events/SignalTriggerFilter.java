package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * A filter class which will filter out anything that is not signal event trigger type.
 */
public class SignalTriggerFilter extends AdaptToElementFilter<IBPEventTrigger> {

  public SignalTriggerFilter() {
    super(IBPEventTrigger.class);
  }

  /**
   * Only signal triggers pass. Objects that do not adapt to an event trigger give null and are
   * rejected.
   */
  @Override
  public boolean select(Object toTest) {
    IBPEventTrigger trigger = getElement(toTest);
    if (trigger == null) {
      return false;
    }
    if (trigger.getTriggerType() == BPEventTriggerType.Signal) {
      return true;
    }
    return false;
  }
}
