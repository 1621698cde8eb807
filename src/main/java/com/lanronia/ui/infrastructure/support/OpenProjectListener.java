package com.lanronia.ui.infrastructure.support;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Listener for expand/collapse events
 */
public class OpenProjectListener implements ITreeViewerListener
{
    /**
     * @see ITreeViewerListener#treeCollapsed(TreeExpansionEvent) 
     */
    public void treeCollapsed(TreeExpansionEvent event) {/* Do nothing*/}
    /**
     *  If this element was expanded then its icon should be changed.
     *  @see ITreeViewerListener#treeExpanded(TreeExpansionEvent) 
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
        // Only expansion refreshes the icon; collapsing leaves it as it is.
        updateProjectIcon(event);
    }
    /**
     * updates the icon for the event's element (if it's a project).
     * @param event 
     * @see #treeExpanded(TreeExpansionEvent)
     */
    private void updateProjectIcon(TreeExpansionEvent event)
    {
        // Only project proxies are refreshed; other elements keep their image.
        if(event.getElement() instanceof ProjectProxyTreeElement)
        {
            updateIcon(event);
        }
    }
    /**
     * Updates the element's image.
     * @param event
     * @see #updateProjectIcon(TreeExpansionEvent)
     */
    private void updateIcon(TreeExpansionEvent event)
    {
        // A null property list tells the viewer that every label property may have changed, so the
        // image is recomputed.
        event.getTreeViewer().update(event.getElement(), null);
    }
}
