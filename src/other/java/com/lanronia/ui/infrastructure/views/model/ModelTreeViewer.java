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

/**
 * Tree viewer for the model view. It can update items by model element ID, ignores collapse
 * requests unless allowed, and notifies listeners on element refreshes.
 */
public class ModelTreeViewer extends TreeViewer {

    public static class RefreshListener {
        void treeRefreshed() { }
    }

    private TreeElementsCollection treeElementsCollection;
    /**
     * Starts as the shared immutable empty list. addRefreshListener puts a real list in place on
     * the first add, so a viewer with no listeners allocates none.
     */
    private List<RefreshListener> refreshListeners = Collections.emptyList();
    private boolean allowCollapse = false;
    private boolean refreshBlocked = false;
    private boolean resettingFilters = false;

    /**
     * Creates a new instance.
     */
    public ModelTreeViewer(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    public void update(Object element, String[] properties) 
    {
        // A String is taken as a model element ID, and every live tree element with that ID is
        // updated. setTreeElementsFinder must have been called first.
        if (element instanceof String) {
            // Call update on the elements passed by ID.
            Collection<TreeElement> elements = getTreeElements((String)element);
            for (TreeElement treeElement : elements) {
                super.update(treeElement, properties);
            }
        } else {
            // Re-establish the hierarchical filters to match the tree
            UiProductHelper.getModelView().populateFilterDialogFilters();
            super.update(element, properties);
        }
    }

    public void addRefreshListener(ModelTreeViewer.RefreshListener listener) {
        // Any empty list is equal to emptyList(), so a list emptied by removals is also replaced
        // here. Listeners already removed are not affected.
        if (refreshListeners.equals(Collections.emptyList())) {
            refreshListeners = new ArrayList<ModelTreeViewer.RefreshListener>();
        }
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(ModelTreeViewer.RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Refreshes the tree using an element id comparer; the original
     * comparer is restored afterwards.
     */
    @Override
    public void refresh() {
        // The lookup is cleared before the filter check, so it is emptied even when the refresh
        // below is skipped.
        if (treeElementsCollection != null) {
            treeElementsCollection.clearTreeElements();
        }
        // Refresh is skipped while the filters are being reset.
        if(isResettingFilters()) {
            return;
        }
        ElementIdComparer localComparer = new ElementIdComparer(this);
        try {
            super.refresh();
        } finally {
            // Runs even if super.refresh() throws, so the viewer never keeps the element ID
            // comparer after this call.
            setComparer(localComparer.getOriginalComparer());
        }
    }

    @Override
    public void refresh(Object element) {
        // Listeners run before the subtree is refreshed, not after. Only this overload notifies
        // them.
        for (ModelTreeViewer.RefreshListener listener : refreshListeners) {
            listener.treeRefreshed();
        }
        super.refresh(element);
    }

    /**
     * Allow the tree to collapse.
     */
    public void allowCollapse(boolean allow) {
        allowCollapse = allow;
    }

    public boolean getAllowCollapse() {
        return allowCollapse;
    }

    @Override
    protected void setExpanded(Item node, boolean expand) {
        // Expand requests always pass through. Collapse requests are dropped unless allowCollapse
        // is true, so open nodes stay open.
        if (expand || allowCollapse) {
            super.setExpanded(node, expand);
        }
    }

    /**
     * Set the collection of objects that finds Tree Elements.
     * @param treeElementsFinder
     */
    public void setTreeElementsFinder(TreeElementsCollection treeElementsFinder) {
        treeElementsCollection = treeElementsFinder;
    }

    /**
     * Find the currently-live Tree Elements associated with the given Model Element ID.
     */
    public Collection<TreeElement> getTreeElements(String id) {
        return treeElementsCollection.findTreeElements(id);
    }

    /**
     * Expand the tree so that the projects of the workspace are shown.
     */
    protected void expandToProjects(final Workspace workspace) {
        // Run later on the GUI thread so that the current work finishes first.
        GuiThreadRunner.asyncExec(new Runnable(){
            public void run() {
                 BusyIndicator.showWhile(getControl().getDisplay(), new Runnable() {
                    public void run() {
                        expandTreeProjects();
                    }

                    private void expandTreeProjects() {
                        // Suspend redrawing while the project nodes are expanded
                        getControl().setRedraw(false);
                        try {
                            for (IProject project : workspace.getAllProjects()) {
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

    /**
     * Overridden only to make the protected superclass method public.
     */
    @Override
    public Object[] getFilteredChildren(Object parentElementOrTreePath) {
        return super.getFilteredChildren(parentElementOrTreePath);
    }

    /**
     * Overridden only to make the protected superclass method public.
     */
    @Override
    public Object[] getSortedChildren(Object parentElementOrTreePath) {
        return super.getSortedChildren(parentElementOrTreePath);
    }

    /**
     * Find the first widget item for the specified element.
     */
    public Widget findTreeItem(Object element) {
        // Returns null when the element has no item in the tree.
        return super.testFindItem(element);        
    }

    /**
     * Find the widget items for the specified element.
     */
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

    /**
     * While true, refresh() clears the lookup and returns without refreshing.
     */
    public void setResettingFilters(boolean value) {
        resettingFilters = value;
    }
}
