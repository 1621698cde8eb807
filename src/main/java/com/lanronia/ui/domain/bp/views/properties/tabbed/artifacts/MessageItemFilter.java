package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Only allows elements that are subtypes of the MessageItem to pass this filter.
 */
public class MessageItemFilter extends AdaptToElementFilter<IBPMessageItem> {
    /**
     * Admits only elements that adapt to IBPMessageItem.
     */
    public MessageItemFilter() {
        super(IBPMessageItem.class);
    }
}
