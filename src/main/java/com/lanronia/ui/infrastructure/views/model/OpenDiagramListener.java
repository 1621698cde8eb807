package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Refreshes diagram tree elements in the model tree when they are expanded.
 */
public class OpenDiagramListener implements ITreeViewerListener
{
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeViewerListener#treeCollapsed(org.eclipse.jface.viewers.TreeExpansionEvent)
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeViewerListener#treeExpanded(org.eclipse.jface.viewers.TreeExpansionEvent)
	 */
	public void treeExpanded(TreeExpansionEvent event)
	{
		// updates the icon if the expanded element is a diagram tree element
		if(event.getElement() instanceof DiagramTreeElement)
		{
			// A null property list makes the viewer recompute the whole label, including the icon.
			event.getTreeViewer().update(event.getElement(), null);
		}
	}
}
