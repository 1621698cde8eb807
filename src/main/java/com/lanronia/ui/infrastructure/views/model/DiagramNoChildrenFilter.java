/*
 * A JFace viewer filter that keeps a diagram element's own row but drops all of its children,
 * whatever their type.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DiagramNoChildrenFilter extends ViewerFilter {

	/**
	 * Filters out every child of a DiagramTreeElement.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		// init retVal
		boolean retVal = true;
		
		// Only the parent's type is tested; the element and the viewer are never examined.
		if( parentElement instanceof DiagramTreeElement) {
			retVal = false;			
		}
		
		return retVal;
	}

}
