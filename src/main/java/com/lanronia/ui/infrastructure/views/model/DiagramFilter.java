/*
 * A JFace viewer filter whose select answers false for just one pairing of parent type and child
 * type, so the viewer keeps every other row.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DiagramFilter extends ViewerFilter {

	/**
	 * Filters out the DiagramsTreeFolder objects that appear below a
	 * DiagramTreeElement.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		// init retVal
		boolean retVal = true;
		
		// Both tests must hold: a DiagramsTreeFolder under any other parent, or any other child of
		// a DiagramTreeElement, still returns true.
		if( parentElement instanceof DiagramTreeElement &&
		    element instanceof DiagramsTreeFolder ) {
			retVal = false;			
		}
		
		return retVal;
	}

}
