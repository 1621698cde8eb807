package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;

import org.eclipse.jface.viewers.IFilter;

/**
 * CommunityEditionPropertySectionFilter controls when a certain property section
 * becomes visible. This class ensures that the property section is shown only for
 * community edition of the product. 
 */
public class CommunityEditionPropertySectionFilter implements IFilter
{
    public boolean select(Object toTest)
    {
        // The tested object is ignored. Visibility depends only on the product level.
        return UIProductLevelValidator.isCommunity();
    }
}
