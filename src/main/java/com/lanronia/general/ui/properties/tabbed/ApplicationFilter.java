/*
 * Restricts a property tab to selected elements that adapt to IApplication, by handing that type
 * to the generic adapt-to-element filter.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IApplication;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * A property tab filter for applications
 * 
 */
public class ApplicationFilter extends AdaptToElementFilter<IApplication> {

    /**
     * Constructor
     */
    public ApplicationFilter() {
        super(IApplication.class);
    }

}
