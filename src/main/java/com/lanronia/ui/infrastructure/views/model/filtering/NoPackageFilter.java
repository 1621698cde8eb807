/*
 * Hides package entries. A tree element is dropped when its element's runtime class has the simple
 * name "Package", and type information is dropped when its simple name is "Package". Any other
 * object passes.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class NoPackageFilter extends ViewerFilter
{
    @Override
    public boolean select(Viewer aViewer, Object aParentElement, Object aChild)
    {
    	String type;
    	if (aChild instanceof ElementTreeElement)
    	{
    		type = ((ElementTreeElement) aChild).getElement().getClass().getSimpleName();
    		return !type.equals("Package");
    	}
		else if(aChild instanceof ElementTypeInformation) {

    		type = ((ElementTypeInformation) aChild).getSimpleName();
    		return !type.equals("Package");
    	}

    	return true;
    }
}
