package com.lanronia.ui.infrastructure.support;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

/**
 * CheckSynchronizer will update all the tree items that represent the same element after a checking event.
 */
public class CheckSynchronizer implements ICheckStateListener
{
    /**
     * @see ICheckStateListener#checkStateChanged(CheckStateChangedEvent)
     */
    public void checkStateChanged(CheckStateChangedEvent event)
    {
        //Validate the event.
        if ((event.getElement() instanceof TreeElement) == false)
        {
            // Events for other element types are ignored.
            return;
        }
        
        //Convert the event source
        TreeElement targetElement = (TreeElement)event.getElement();
        // The source is expected to be a TreeViewer; any other viewer type makes this cast throw.
        TreeViewer viewer         = (TreeViewer)event.getSource();
        
        // Starts from the top-level items so every occurrence of the element anywhere in the tree
        // is reached, not only the one that was clicked.
        checkAssociatedItems(viewer.getTree().getItems(), targetElement, event.getChecked());
    }//end public void checkStateChanged(CheckStateChangedEvent event)

    private void checkAssociatedItems(TreeItem[] items, TreeElement targetElement, boolean checked)
    {
        if (items == null)
        {
            return;
        }
        if (targetElement == null)
        {
            return;
        }

        //Loop through all the items and their children to find the target in the tree view and then check (or uncheck) it and any other tree items that represent the target element.
        for (TreeItem item : items)
        {
            // Each item's data is expected to be a TreeElement; other data makes this cast throw.
            TreeElement treeElement = (TreeElement)item.getData();
            //Test if the element represented by the item is the same as the target element.
            if (targetElement.isSame(treeElement) == true)
            {
                item.setChecked(checked);
            }
            
            //Recursivly search the children.
            checkAssociatedItems(item.getItems(), targetElement, checked);
        }
    }
}
