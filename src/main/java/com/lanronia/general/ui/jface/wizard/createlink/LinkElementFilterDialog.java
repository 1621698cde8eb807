package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectLabelProvider;
import com.lanronia.ui.infrastructure.dialogs.support.TreeButtonHelper;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Filter Dialog for Object Type Filtering in the add element 
 * message (used to create conceptual link between elements) 
 * and for usages(usage link). This dialog provides a configuration 
 * panel that allows the user to specify the object type filter. 
 * 
 */
public class LinkElementFilterDialog extends TrayDialog
{
    /**
     * The caller's filter, rewritten only on OK.
     */
    private LinkElementsObjectTypeFilter filter;
    private UMFContainerCheckedTreeViewer treeViewer;
    private LinkElementDialogEnum dialogPath;
    
    /**
     * This is a fresh filter carrying only the constructor defaults, used to hide entries from
     * this tree. It is independent of the caller's filter and of what the user unchecks.
     */
    private LinkElementsObjectTypeFilter dialogFilter =
        new LinkElementsObjectTypeFilter();

    /**
     * Constructor
     *
     * @param shell parent shell for dialog
     * @param filter object type filter 
     * @param dlgPath indicates origin of dialog - to configure title
     */
    public LinkElementFilterDialog(Shell shell, 
            LinkElementsObjectTypeFilter filter, LinkElementDialogEnum dlgPath)
    {
        super(shell);

        this.filter = filter;
        this.dialogPath = dlgPath;

        // Adds resize and maximize to the default shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
        setHelpAvailable(true);
    }

    /* 
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(Shell)
     * 
     * Configures the shell (and especially the dialog title bar text)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(dialogPath.getFilterDialogTitle());
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);
        
        String conceptualLinkHelp = "com.lanronia.help." + //$NON-NLS-1$
                "HIDD_HELP_CREATE_LINKS_FILTER";
        String usageLinkHelp = "com.lanronia.help." + //$NON-NLS-1$
                "HIDD_HELP_CREATE_USAGE_FILTER";
        String help = conceptualLinkHelp;
        // Only the two usage paths get usage help. Every other path, including CRUDUsage and
        // AddTargetToLink, uses the conceptual link help.
        if (dialogPath == LinkElementDialogEnum.CreateUsage ||
            dialogPath == LinkElementDialogEnum.EditUsage)
        {
            help = usageLinkHelp;
        }
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), help);

        //top label
        Label label = new Label(container, SWT.NONE);
        label.setText("Select the types to be included in the " +
                "list of elements:");

        //composite to contain tree widget and buttons
        Composite topLevel = new Composite(container, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        topLevel.setLayout(layout);
        topLevel.setLayoutData(new GridData(GridData.FILL_BOTH));

        createTree(topLevel);

        Composite buttonComposite = new Composite(container, SWT.NONE);
        // Five columns, one for each of the buttons created below, laid out in one row.
        layout = new GridLayout(5, false);
        buttonComposite.setLayout(layout);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.END;
        buttonComposite.setLayoutData(data);

        TreeButtonHelper.createRestoreDefaultsButton(
                buttonComposite, treeViewer);
        TreeButtonHelper.createExpandAllButton(buttonComposite, treeViewer);
        TreeButtonHelper.createCollapseAllButton(buttonComposite, treeViewer);
        TreeButtonHelper.createSelectAllButton(buttonComposite, treeViewer);
        TreeButtonHelper.createUnselectAllButton(buttonComposite, treeViewer);

        return container;
    }
    
    /* 
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#
     * createButtonsForButtonBar(Composite)
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
     */
    protected Point getInitialSize()
    {
        // The dialog opens at a fixed 375 by 500 pixels.
        return new Point(375, 500);
    }
    
    /**
     * Updates the object type filter and closes the dialog.
     */
    protected void okPressed()
    {
        // The filter is read from the tree before super.okPressed closes the dialog and disposes
        // the widgets.
        updateObjectTypeFilter();
        super.okPressed();
    }
    
    /**
     * Populates the tree with the element type objects that
     * represent the types to filter.
     * 
     * @param parent a control parent
     */
    private void createTree(Composite parent)
    {
        treeViewer = new UMFContainerCheckedTreeViewer(parent);
        treeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        // Redraw stays off while the tree is built and is restored in finally even if setup
        // throws.
        treeViewer.getControl().setRedraw(false);
        
        try 
        {
            treeViewer.setContentProvider(new
                    ElementTypeWithProjectContentProvider());
            
            treeViewer.setLabelProvider(new
                    ElementTypeWithProjectLabelProvider());
            
            // LabelSorter keeps the content provider's order.
            treeViewer.setSorter(new LabelSorter());
            
            treeViewer.setInput("root");
            treeViewer.addFilter(dialogFilter);
            treeViewer.reveal(treeViewer.getInput());

            // Expanding first creates every tree item. Without that, the checking below and the
            // unchecked-item scan on OK would reach only top-level items.
            treeViewer.expandAll();
            treeViewer.setAllChecked(true);
            // Everything starts checked, then the caller's excluded types are unchecked, so the
            // check state mirrors the filter.
            uncheckFiltered();
            
            // Collapsing only hides the items created above; they stay available for the scan on
            // OK.
            treeViewer.collapseAll();
            
            TreeViewerHelper.setTopItem(treeViewer);
        }
        finally
        {
            treeViewer.getControl().setRedraw(true);
        }
    }
    
    /**
     * Unchecks all items in the tree that match the exluded 
     * types in the filter 
     */
    private void uncheckFiltered()
    {
        List excluded = filter.getExcludedTypes();
        Iterator i = excluded.iterator();
        while (i.hasNext())
        {
            // Excluded entries that do not appear in the tree are skipped by setChecked.
            treeViewer.setChecked(i.next(), false);
        }
    }

    /**
     * Updates the objecttype filter with the uncheck items in the
     * tree
     */
    private void updateObjectTypeFilter()
    {
        Object[] uncheckedElements = getUncheckedElements(treeViewer);
        if (uncheckedElements == null)
        {
            return;
        }
        // The caller's excluded list is replaced with the data of all unchecked items. Items
        // without data, and entries hidden by dialogFilter, can never be in the new list.
        List excludedList = new ArrayList();
        for (Object object : uncheckedElements)
        {
            if (object instanceof TreeItem)
            {
                Object data = ((TreeItem) object).getData();
                if (data != null)
                    excludedList.add(data);
            }
        }
        
        filter.setExcludedTypes(excludedList);
    }
    
    /**
     * Get a list of all the unchecked elements in the tree.
     */
    protected Object[] getUncheckedElements(TreeViewer t)
    {
        ArrayList unchecked = new ArrayList();
        
        // Walks the widget items rather than the viewer model, so it depends on the items created
        // by expandAll.
        getAllUnchecked(unchecked, t.getTree().getItems());
        
        return unchecked.toArray();
    }
    
    /**
     * Add all the uncheck items (including children) to the given list for
     * the given item list
     * 
     * @param unchecked is the ArrayList to populate with unchecked nodes
     * @param items is the TreeItem[] to search for unchecked nodes.
     */
    private void getAllUnchecked(ArrayList unchecked, TreeItem[] items)
    {
        // Depth-first, with each parent before its children. Children are visited whether the
        // parent is checked or not.
        for (int i=0; i<items.length; i++)
        {
            if (!items[i].getChecked())
                unchecked.add(items[i]);
                
            TreeItem[] children = items[i].getItems();
            getAllUnchecked(unchecked, children);
        }
    }
    
    /**
     * LabelSorter keeps the tree items in the order supplied by the
     * content provider
     */
    private class LabelSorter extends ViewerSorter
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ViewerSorter
         *     #sort(Viewer, Object[])
         */
        public void sort(Viewer v, Object[] elements)
        {
            // do nothing, don't sort
        }
    }
}
