/*
 * Tree filter that hides every item whose type is "BPProcess", for both element nodes and
 * type-information entries. All other items pass.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class BPProcessFilter extends ViewerFilter {
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		if (element instanceof ElementTreeElement) {
			ElementTreeElement etElement = (ElementTreeElement)element;
			// Compares the simple class name of the wrapped element, so only a class named exactly
			// "BPProcess" is hidden.
			String type = etElement.getElement().getClass().getSimpleName();
			return !type.equals("BPProcess");
		} 
		else if (element instanceof ElementTypeInformation) {
			ElementTypeInformation info = (ElementTypeInformation)element;
			String type = info.getSimpleName();
			return !type.equals("BPProcess");
		}
		 
		// Any other kind of object, folders included, stays visible.
		return true;
	}
}
