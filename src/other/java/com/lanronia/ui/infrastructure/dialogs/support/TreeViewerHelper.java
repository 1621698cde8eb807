/*
 * Maintains the SWT tree behind a JFace TreeViewer. The two cleanup methods run cleanupTreeItems
 * on the GUI thread through GuiThreadRunner.syncExec, with redraw turned off and turned back on in
 * a finally block. cleanupTreeItems removes leaf items whose data is set but is neither an
 * IElement nor an IProxyDiagram. The remaining helpers scroll to the first item and collect
 * unchecked items.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

public class TreeViewerHelper {

	/**
	 * This method will clean up empty TreeItems.  Can be run at any time during a thread by
	 * 	simply doing:
	 * 	TreeViewerHelper.cleanupEmptyTreeItems(TreeViewer instance);
	 * @param viewer
	 */
	public static void cleanupEmptyTreeItems(final TreeViewer viewer) {

		GuiThreadRunner.syncExec(new Runnable() {

			@Override
			public void run() {

				viewer.getTree().setRedraw(false);
				try {
					// true means every level is cleaned. The sibling method passes false and
					// touches only top-level items.
					cleanupTreeItems(viewer,viewer.getTree().getItems(), true);
				}
				finally {
					// Redraw is turned back on even if cleanup throws, so the tree never stays
					// frozen.
					viewer.getTree().setRedraw(true);
				}
			}			
		});

	}

	/**
	 * This method will clean up empty top-level TreeItems.  Can be run at any time during a thread by
	 * 	simply doing:
	 * 	TreeViewerHelper.cleanupTopEmptyTreeItems(TreeViewer instance);
	 * @param viewer
	 */
	public static void cleanupTopEmptyTreeItems(final TreeViewer viewer) {

		GuiThreadRunner.syncExec(new Runnable() {

			@Override
			public void run() {

				viewer.getTree().setRedraw(false);
				try {
					cleanupTreeItems(viewer,viewer.getTree().getItems(), false);
				}
				finally {
					viewer.getTree().setRedraw(true);
				}
			}			
		});

	}
	
	public static void setTopItem(TreeViewer viewer) { 

		int count = viewer.getTree().getItemCount();

		// On an empty tree, nothing happens.
		if(count > 0) {

			TreeItem topItem = viewer.getTree().getItem(0);

			if(topItem != null) {
				viewer.getTree().setTopItem(topItem);			
			}
		}
	}
	
	private static void cleanupTreeItems(TreeViewer viewer, TreeItem[] items,
			boolean recurse) {
		
		for (TreeItem item: items) {
			
			// Children are cleaned first, so a parent whose children were all removed is then a
			// leaf and can be removed in the same pass.
			if (recurse) cleanupTreeItems(viewer,item.getItems(),recurse);
			
			Object data = item.getData();
			if (item.getItems().length == 0 && 
					data != null &&
					!(data instanceof IElement)
					&& !(data instanceof IProxyDiagram)) {
				// Removal goes through the viewer by data element, so the viewer's element map
				// stays in step with the widget.
				viewer.remove(data);
			}
		}
		
	}

	/**
	 * Returns TreeItem widgets, not their data elements, in depth-first pre-order.
	 */
	public static Object[] getUncheckedElements(TreeViewer viewer) {

		ArrayList uncheckedItems = new ArrayList();
	
		getAllUnchecked(uncheckedItems, viewer.getTree().getItems());
		
		return uncheckedItems.toArray();
	}

	private static void getAllUnchecked(ArrayList unCheckedSelected, TreeItem[] items) {
		for(int i=0; i<items.length; i++) {
			if (!items[i].getChecked()) {
				unCheckedSelected.add(items[i]);
			}
			TreeItem[] children = items[i].getItems();
			// The recursion goes into checked items too, so an unchecked child under a checked
			// parent is still collected.
			getAllUnchecked(unCheckedSelected, children);
		}
	}
}
