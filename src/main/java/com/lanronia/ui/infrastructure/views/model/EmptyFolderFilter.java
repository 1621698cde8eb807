/*
 * Decides which tree items a viewer shows: folders appear only when they hold children, and
 * relationship entries and folders appear only when the viewer, after applying its filters, still
 * returns children for them. Branches are tested in order, so the more specific group-folder check
 * must stay ahead of the general tree-folder check it would otherwise fall into.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipGMFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters out empty folders and empty relationship entries.
 *
 */
public class EmptyFolderFilter extends ViewerFilter {

	public EmptyFolderFilter() {
		super();
	}

	/**
	 * @param viewer
	 * @param parentElement
	 * @param element
	 * @return
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
	 * java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if ((parentElement instanceof ProjectProxyTreeElement) && (element instanceof DiagramsTreeFolder)) {
			return ((TreeElement) element).hasChildren();
		}
	

		// Group folders count only children added through addChild, so a group folder with none is
		// hidden even though its getChildren would fall back to cached elements.
		if (element instanceof GroupTreeFolder) {
			GroupTreeFolder groupFolder = (GroupTreeFolder) element;
			int count = groupFolder.getChildCount();
			if (count > 0) {
				return true;				
			}
			else {
				return false;
			}
		}		
		if( element instanceof TreeFolder ) {	
			return ((TreeElement) element).hasChildren();
		}
		else if( 
				( element instanceof RelationshipTreeElement) || // Do not show an empty Relationship Entry
				element instanceof RelationshipFolder  )
		{
			// Relationship items are hidden only in a ModelTreeViewer; in any other viewer they
			// drop through to the final true. Asking for the viewer's filtered children means an
			// entry whose children all get filtered away is hidden as well.
			if( viewer instanceof  ModelTreeViewer ){
				Object[] kids = ((ModelTreeViewer) viewer ).getFilteredChildren( element );
				if( kids.length == 0 ) {				
					return false;  
				}
			}
		}
		else if( 
			( element instanceof RelationshipGMTreeElement) ||
			element instanceof RelationshipGMFolder  )
		{
			if( viewer instanceof  ModelTreeViewer ){
				Object[] kids = ((ModelTreeViewer) viewer ).getFilteredChildren( element );
				if( kids.length == 0 ) {				
					return false;  // Don't draw an empty Relationship Entry
				}
			}
		}
				
		// Items matching no branch, or non-empty relationship items, are shown.
		return true;
	}
	
}
