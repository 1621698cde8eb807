/*
 * Selects an object in a tree viewer as a refresh command, and reveals it. A `Workspace` is not
 * put into the selection itself; the data of the tree's first top-level item is selected in its
 * place.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.resources.Workspace;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

public class SelectTreeElementCommand extends ETRefreshCommand {
	
	private final Object element;
	private final TreeViewer viewer;

	public SelectTreeElementCommand(TreeViewer viewer, Object element) {
		super("select element");
		this.viewer = viewer;
		this.element = element;
		setIgnored(true);
	}
	
	public void executeRefresh() {
		if (element instanceof Workspace) {
			// The item-count test keeps `getItem(0)` from failing on an empty tree, so nothing is
			// selected then.
			if (viewer.getTree().getItemCount() > 0) {
				TreeItem i = viewer.getTree().getItem(0);
				if (i != null) {
					// The `true` argument asks the viewer to scroll the new selection into view.
					viewer.setSelection(new StructuredSelection(i.getData()), true);   
				}
			}
		} 
		else {
			viewer.setSelection(new StructuredSelection(element), true);    
		}
	}
}
