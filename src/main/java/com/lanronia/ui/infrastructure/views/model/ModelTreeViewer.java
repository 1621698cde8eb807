/*
 * Tree viewer for the model view that adds lookup by element id, refresh listeners, and control
 * over collapsing and refreshing. Ids passed to update are resolved through the
 * TreeElementsCollection given to setTreeElementsFinder, and refresh() clears that collection
 * before rebuilding. Every collapse goes through setExpanded and is dropped unless
 * allowCollapse(true) was called, and that includes collapses from internalCollapseToLevel. While
 * resettingFilters is set, refresh() stops right after clearing the collection.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.TreeElementsCollection;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class ModelTreeViewer extends TreeViewer {
	public static class RefreshListener {
		void treeRefreshed(){
			
		}
	}
	/**
	 * Starts as the shared immutable empty list, and addRefreshListener swaps in an ArrayList
	 * before the first add, because adding to the empty list would throw
	 * UnsupportedOperationException.
	 */
	private List<RefreshListener> refreshListeners = Collections.emptyList();

	private boolean allowCollapse = false;

	private TreeElementsCollection treeElementsCollection;
	private boolean refreshBlocked = false;
	private boolean resettingFilters = false;
	
	public ModelTreeViewer(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	public void update(Object element, String[] properties) {
		// A String is treated as an element id, and each TreeElement the collection finds for that
		// id is updated.
		if (element instanceof String) {
			Collection<TreeElement> elements = getTreeElements((String) element);
			for (TreeElement treeElement : elements) {
				super.update(treeElement, properties);
			}
		} else {
			// For any other element, the model view's filter dialog filters are repopulated before
			// the label update.
			UiProductHelper.getModelView().populateFilterDialogFilters();
			super.update(element, properties);
		}
	}
	
	public void addRefreshListener(RefreshListener listener){
		if (refreshListeners.equals(Collections.emptyList())){
			refreshListeners = new ArrayList<RefreshListener>();
		}
		refreshListeners.add(listener);
	}
	
	public void removeRefreshListener(RefreshListener listener){
		refreshListeners.remove(listener);
	}
	
	public void refresh(){
		// Cleared first, even when the refresh is skipped below, so id lookups do not return
		// entries cached before this refresh.
		if (treeElementsCollection != null){
			treeElementsCollection.clearTreeElements();
		}
		// skip the refresh while filters are being reset
		if (isResettingFilters()) {
			return;
		}
		// use a temporary comparer during the refresh and restore
		// the original one afterwards
		ElementIdComparer localComparer = new ElementIdComparer(this);
		try {			
			super.refresh();
		} finally {
			// Runs in finally, so the comparer reported as original is set back even if
			// super.refresh() throws.
			setComparer(localComparer.getOriginalComparer());
		}	
	}
	
	@Override
	public void refresh(Object element){
		// Listeners are told before super.refresh(element) runs, so they see the tree before it is
		// rebuilt.
		for (RefreshListener listener: refreshListeners){
			listener.treeRefreshed();
		}
		super.refresh(element);
	}
	

	public void allowCollapse(boolean allow){
		allowCollapse = allow;
	}

	public boolean getAllowCollapse() {
		return allowCollapse;
	}

	@Override
	protected void setExpanded(Item node, boolean expand) {
		// Only collapsing is filtered: expand=true always passes, while expand=false is ignored
		// until allowCollapse(true) is called.
		if (!expand && !allowCollapse) {
			return;
		}
		super.setExpanded(node,expand);
	}

	public void setTreeElementsFinder(
			TreeElementsCollection treeElementsFinder) {
		treeElementsCollection = treeElementsFinder;
	}
	
	public Collection<TreeElement> getTreeElements(String id) {
		// Needs setTreeElementsFinder to have been called first, otherwise this throws
		// NullPointerException.
		return treeElementsCollection.findTreeElements(id);
	}

	protected void expandToProjects(final Workspace workspace) {
		// Runs later on the GUI thread under a busy cursor. Redraw is off while expanding and is
		// restored in finally.
		GuiThreadRunner.asyncExec(new Runnable(){
			@Override
			public void run() {
				BusyIndicator.showWhile(getControl().getDisplay(), new Runnable() {
					@Override
					public void run() {
						expandTreeProjects();
					}

					private void expandTreeProjects() {
						getControl().setRedraw(false);
						try {
							for (IProject project : workspace.getAllProjects())
							{
								// Level 0 only expands the ancestors needed to show each project,
								// not the project's own children.
								expandToLevel(project, 0);
							}
						} finally {
							getControl().setRedraw(true);
						}
					}
				});
			}
		});
	}	
	
	@Override
	public Object[] getFilteredChildren(Object parentElementOrTreePath) {
		return super.getFilteredChildren(parentElementOrTreePath);
	}
	
	@Override
	public Object[] getSortedChildren(Object parentElementOrTreePath) {
		return super.getSortedChildren(parentElementOrTreePath);
	}	
	
	public Widget findTreeItem(Object element) {
		return super.testFindItem(element);
	}
	
	public Widget[] findTreeItems(Object element) {
		return super.testFindItems(element);
	}
	
	public boolean isRefreshBlocked() {
		return refreshBlocked;
	}

	public void setRefreshBlocked(boolean refreshBlocked) {
		this.refreshBlocked = refreshBlocked;
	}
	
	public boolean isResettingFilters() {
		return resettingFilters;
	}

	public void setResettingFilters(boolean resettingFilters) {
		this.resettingFilters = resettingFilters;
	}	
	
	protected void internalCollapseToLevel(Widget widget, int level) {
		// Example: level 2 collapses this widget, then recurses into each child with level 1,
		// which collapses that child and stops. ALL_LEVELS is passed down unchanged, and level 0
		// does nothing. The recursion still walks the children while allowCollapse is false, even
		// though each collapse is then ignored.
		if (level == ALL_LEVELS || level > 0) {
			// ensure that it is collapsed
			if (widget instanceof Item) {
				setExpanded((Item) widget, false);
			}
			if (level == ALL_LEVELS || level > 1) {
				Item[] children = getChildren(widget);
				if (children != null) {
					int nextLevel = level == ALL_LEVELS ? ALL_LEVELS : level - 1;
					for (int i = 0; i < children.length; i++) {
						internalCollapseToLevel(children[i], nextLevel);
					}
				}
			}
		}
	}

}
