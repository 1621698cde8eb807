/*
 * Cleans up a JFace tree viewer on the GUI thread by removing leaf items whose data is neither an
 * IElement nor an IProxyDiagram, either across the whole tree or only at top level. It also
 * scrolls back to the first item and collects unchecked items.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

public class TreeViewerHelper {

    public static void cleanupEmptyTreeItems(final TreeViewer viewer) {
	GuiThreadRunner.syncExec(new Runnable() {
	    @Override
	    public void run() {
		// Redraw is off during the removals and restored in the finally block even if a removal
		// throws.
		viewer.getTree().setRedraw(false);
		try {
		    cleanupTreeItems(viewer, viewer.getTree().getItems(), true);
		} finally {
		    viewer.getTree().setRedraw(true);
		}
	    }
	});
    }

    public static void cleanupTopEmptyTreeItems(final TreeViewer viewer) {
	GuiThreadRunner.syncExec(new Runnable() {
	    @Override
	    public void run() {
		viewer.getTree().setRedraw(false);
		try {
		    // Only top-level items are checked; deeper placeholders stay.
		    cleanupTreeItems(viewer, viewer.getTree().getItems(), false);
		} finally {
		    viewer.getTree().setRedraw(true);
		}
	    }
	});
    }

    /**
     * Sets the top item back to the first item
     * 
     * @param viewer the tree viewer to scroll
     */
    public static void setTopItem(TreeViewer viewer) {
	int count = viewer.getTree().getItemCount();
	// An empty tree is left untouched.
	if ((count > 0)) {
	    TreeItem item = viewer.getTree().getItem(0);
	    if (item != null) {
		viewer.getTree().setTopItem(item);
	    }
	}
    }

    private static void cleanupTreeItems(TreeViewer viewer, TreeItem[] items, boolean recurse) {
	for (TreeItem item : items) {
	    if (recurse) {
		// Children are cleaned before the parent's own check, so a node left childless by this
		// pass is removed in the same pass.
		cleanupTreeItems(viewer, item.getItems(), recurse);
	    }

	    Object data = item.getData();
	    if (item.getItems().length == 0) {
		// Leaf items with null data stay.
		if (data != null && !(data instanceof IElement) && !(data instanceof IProxyDiagram)) {
		    viewer.remove(data);
		}
	    }
	}
    }

    public static Object[] getUncheckedElements(TreeViewer t) {
	ArrayList v = new ArrayList();
	// Collects the TreeItem widgets themselves, not their data, in pre-order; an unchecked parent
	// is added even when its children are checked, and the walk always goes into every child.
	getAllUnchecked(v, t.getTree().getItems());
	return v.toArray();
    }

    private static void getAllUnchecked(ArrayList v, TreeItem[] items) {
	for (int i = 0; i < items.length; i++) {
	    if (!items[i].getChecked())
		v.add(items[i]);
	    TreeItem[] children = items[i].getItems();
	    getAllUnchecked(v, children);
	}

    }
}
