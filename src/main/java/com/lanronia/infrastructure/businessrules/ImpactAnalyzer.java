/*
 * Finds elements in the same project whose names clash, ignoring case, with a proposed new name
 * for one element. Candidates come from the product element cache, and only named elements other
 * than the analyzed one are kept. A nested converter turns ID strings into elements, opening every
 * workspace project when it is created.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImpactAnalyzer
{
    private final IElement element;

    static class Id2ElementConverter implements ETArrayList.TypeConverter<String, IElement>
    {
        Id2ElementConverter()
        {
            // ensure workspace content is available
            List<? extends IProject> projects = ProductHelper.getWorkspace().getAllProjects();
            for (IProject project : projects)
            {
                project.open();
            }
        }

        public IElement convert(String inData)
        {
            return ElementLocator.findByID(inData);
        }
    }

    public ImpactAnalyzer(IElement inElement)
    {
        element = inElement;
    }

    public List<INamed> getCollidingElements(String newName)
    {
        // A null element, a null name or an empty name gives an empty list without searching.
        if (element == null || newName == null || newName.length() < 1)
        {
            return Collections.emptyList();
        }

        IProject project = element.getProject();
        // An element outside any project has no scope to search, so nothing can collide.
        if (project == null)
        {
            return Collections.emptyList();
        }

        List<INamed> collidingElements = new ArrayList<INamed>();
        List<IVersionableElement> possible = ProductElementCache.INSTANCE.getElementsByNameCaseless(project, newName);
        for(IVersionableElement verEle : possible)
        {
            // isSame drops the element itself, so renaming "Order" to "order" doesn't report the
            // element as clashing with its own old name.
            if(verEle instanceof INamed && !verEle.isSame(element))
                collidingElements.add((INamed)verEle);
        }

        return collidingElements;
    }

}
