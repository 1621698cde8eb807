/*
 * Finds open grid-view editors across the workbench and closes them. getOpenGridViews walks every
 * window, page and editor reference and keeps the editors that implement IGridView.
 * getAllDescendantOpenGridViews narrows that list to views whose top-level element id is among a
 * project's ids. closeGridView performs the close on the GUI thread.
 */
package com.lanronia.ui.infrastructure.support.gridview;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ProductGridViewManager implements IProductGridViewManager
{
    /* (non-Javadoc)
     * @see com.lanronia.infrastructure.support.gridview.IProductGridViewManager#getAllDescendantOpenGridViews(IProject)
     */
    public List<IGridView> getAllDescendantOpenGridViews(IProject pParent)
    {
        List<IGridView> allGridViews = getOpenGridViews();

        // A null project means no filtering, and every open grid view is returned.
        if (pParent == null)
        {
            return allGridViews;
        }

        if (allGridViews.isEmpty())
        {
            return allGridViews;
        }

        List<IGridView> gridviews = new ETArrayList<IGridView>();
        // A view matches when its top-level element id appears in this list, exactly as
        // ProductHelper returns it for the project.
        List<String> projectIds = ProductHelper.getProjectIds(pParent);

        Iterator itr = allGridViews.iterator();
        IGridView gridViewTemp;

        while (itr.hasNext())
        {
            gridViewTemp = (IGridView) itr.next();

            if (projectIds.contains(gridViewTemp.getElementToplevelXMIID()))
            {
                gridviews.add(gridViewTemp);
            }
        }

        return gridviews;
    }

    /**
     * Returns all grid views that are open at the current time.
     *
     * @return All open grid views.
     */
    public List<IGridView> getOpenGridViews()
    {
        InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
        if (plugin == null)
        {
            // Without a running plugin or workbench an immutable empty list is returned, so
            // callers must not add to the result.
            return Collections.EMPTY_LIST;
        }

        IWorkbench workbench = plugin.getWorkbench();

        if (workbench == null)
        {
            return Collections.EMPTY_LIST;
        }

        List<IGridView> allGridViews = new ETArrayList<IGridView>();
        IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++)
        {
            IWorkbenchPage[] pages = windows[i].getPages();
            for (int j = 0; j < pages.length; j++)
            {
                IEditorReference[] editorRefs = pages[j].getEditorReferences();
                for (int k = 0; k < editorRefs.length; k++)
                {
                    // Passing false means editors that have not been restored are not instantiated
                    // and yield null, so they are not counted.
                    IEditorPart editor = editorRefs[k].getEditor(false);
                    if (editor instanceof IGridView)
                    {
                        final IGridView gridview = (IGridView)editor;
                        allGridViews.add(gridview);
                    }
                }
            }

        }

        return allGridViews;
    }

    /* (non-Javadoc)
     * @see com.lanronia.infrastructure.support.gridview.IProductGridViewManager#closeGridView
     */
    public void closeGridView(final IGridView gridview)
    {
        // The close runs synchronously on the GUI thread, so this method returns only after the
        // runnable has finished; the null check happens inside that thread.
        GuiThreadRunner.syncExec(new Runnable()
        {
            public void run()
            {
                if (gridview != null)
                {
                    // Passing false closes the editor without saving, so unsaved changes in the
                    // view are discarded.
                    gridview.getEditorSite().getPage().closeEditor(gridview, false);
                }
            }
        });
    }
}
