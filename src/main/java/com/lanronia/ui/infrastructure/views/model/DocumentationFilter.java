/*
 * Drops tagged values whose name is documentation from a viewer, whether they arrive bare or
 * wrapped as a TreeElement's data object; anything else is shown.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DocumentationFilter extends ViewerFilter
{	
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		// A TreeElement whose data object is not a tagged value falls through to the final true.
		if (element instanceof TreeElement)
		{		
			Object obj = ((TreeElement)element).getDataObject();
			if (obj instanceof ITaggedValue)
			{
				return !isDocumentation((ITaggedValue)obj);
			}
		}
		else if (element instanceof ITaggedValue)
		{
			return !isDocumentation((ITaggedValue)element);
		}
		
		return true;
	}

    private boolean isDocumentation(ITaggedValue tv) {
        String tvName = tv.getName();	   
	    // The match is exact and case-sensitive, so a tagged value named Documentation is still
	    // shown.
	    if (tvName.equals("documentation")) {
	        return true;
	    }
	    
	    return false;
    }
}
