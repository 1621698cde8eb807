/*
 * Builds a two-tab filter dialog for the impact analysis view. The relationship-types tab is a
 * checked tree built here, and the object-types tab is the inherited model filter area with one
 * extra exclusion filter. When the dialog opens, relationship checks are restored from
 * ImpactAnalysisFilteredCache, keyed by the XMIID of the viewer's element, and the cached
 * object-type and name exclusions are copied into the preference store. On OK, the unchecked
 * entries and the name text are written back to the cache, the inherited OK runs, and then both
 * preference keys are blanked.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.support.TreeButtonHelper;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialog;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Allows a user to filter objects for the impact analysis view by specifying 
 * which relationship types and object kinds should be displayed.
 */
public class ImpactAnalysisFilterDialog extends ModelViewFilterDialog {

    /**
     * Supplies the XMIID that keys every cache access and is returned by getViewer. It must be
     * set, through the constructor or setTreeViewer, before the dialog area is created, because
     * setCheckedElementsByDefault dereferences it.
     */
    private ImpactAnalysisTreeViewer impactAnalysisViewer;
    /**
     * Created in createRelationshipTreeArea and read by saveUnchecked, so OK depends on the dialog
     * area having been built.
     */
    private UMFContainerCheckedTreeViewer relationshipTreeViewer;
    
    private static final String OBJECT_TYPE_TEXT       = "&Object Types";
    private static final String RELATIONSHIP_TYPE_TEXT = "Re&lationship Types";
    private static final String INSTRUCTIONAL_TEXT     = "&Select the types of relationships to be included in the impact analysis:";
    private static final String INSTRUCTIONAL_TEXT_OBJECT = "&Select the types of objects to be included in the impact analysis:";
    
    /**
     * At open, only relationship types restored as unchecked set this flag. On OK, saveUnchecked
     * resets it and then sets it for any unchecked relationship, any unchecked object type or any
     * stored name text.
     */
    private boolean filterInEffect = false;

    
    public ImpactAnalysisFilterDialog(Shell parentShell) {
        // Leaves the viewer null, so setTreeViewer has to be called before the dialog is opened.
        this(parentShell, null);
    }
    
    public ImpactAnalysisFilterDialog(Shell parentShell, ImpactAnalysisTreeViewer treeViewer) {
        super(parentShell);
        impactAnalysisViewer = treeViewer;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }
    
    public void setTreeViewer( ImpactAnalysisTreeViewer treeViewer ) {
        impactAnalysisViewer = treeViewer;
    }
    
    @Override
    protected void configureShell( Shell newShell ) {
        
        super.configureShell( newShell );
        newShell.setText( "Impact Analysis Filter" );
        
    }
    
    /**
     * Filter that excludes those types that are not needed
     * for the impact analysis.
     */
    public class ImpactAnalysisObjectFilter extends ModelViewFilterDialogFilter {
        
        /**
         * Marks every type name listed by ViewerFilterListHandler as excluded, so those types
         * never appear in the object-types tree.
         */
        public ImpactAnalysisObjectFilter() {
            
            List<String> strs = ViewerFilterListHandler.getExcludedObjectsForImpactAnalysisFilter();
            for (String str : strs)
            {
                addToExcludedTypes(str);
            }
        }
    }
    
    /**
     * The relationship tab is built first, so the cached exclusions are already in the preference
     * store when the inherited object-types area is created on the second tab.
     */
    protected Control createDialogArea( Composite parent ) {
        
        TabFolder tabFolder = new TabFolder(parent, SWT.TOP);
        
        // The tab requires one control. Both the Relationship Type and Object Type tabs
        // are comprised of checked tree viewers. Each viewer must be set off in a container.
        Control relationshipTypes = createRelationshipTreeArea(tabFolder);
        TabItem relationshipTypeTab = new TabItem(tabFolder, SWT.NONE);
        relationshipTypeTab.setText(RELATIONSHIP_TYPE_TEXT);
        relationshipTypeTab.setControl(relationshipTypes);

        // Also initialises the inherited treeViewer field that the next two lines and
        // saveUnchecked use.
        Control objectTypes = super.createDialogArea(tabFolder);
        treeViewer.addFilter( new ImpactAnalysisObjectFilter() );
        treeViewer.collapseAll();
        
        TabItem objectTypeTab = new TabItem(tabFolder, SWT.NONE);
        objectTypeTab.setText(OBJECT_TYPE_TEXT);
        objectTypeTab.setControl(objectTypes);
        tabFolder.setLayoutData( new GridData(GridData.FILL_BOTH) );
        // The relationship tab is shown first, even though it was added before the object tab.
        tabFolder.setSelection(relationshipTypeTab);
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS_FILTER");
        
        return tabFolder;
    }
    
    @Override
    protected TreeViewer getViewer() {
        
        return impactAnalysisViewer;
    }
    
    @Override
    protected String getInstructionalText() {
        
        return INSTRUCTIONAL_TEXT_OBJECT;
    }
    
    /**
     * Ignores its argument and always refreshes the impact analysis viewer. Redraw is switched off
     * around the refresh, expand, empty-item cleanup and top-item steps, and the finally block
     * restores it even if one of them throws.
     */
    @Override
    protected void refreshViewer( TreeViewer treeViewer ) {
        
        impactAnalysisViewer.getTree().setRedraw( false );
        
        try {
            impactAnalysisViewer.refresh();
            impactAnalysisViewer.expandAll();
            TreeViewerHelper.cleanupEmptyTreeItems( impactAnalysisViewer );
            TreeViewerHelper.setTopItem( impactAnalysisViewer );
        }
        finally {
            impactAnalysisViewer.getTree().setRedraw( true );
        }
        
    }
    
    @Override
    protected String getFilterName() {
        
        // Preference key for the name filter text. ImpactAnalysisNameFilter returns the same
        // literal.
        return "ImpactAnalysisFilterName";
    }
    
    @Override
    protected String getFilterType() {
        
        // Preference key for the pipe-joined simple names of excluded object types.
        return "ImpactAnalysisFilterTypes";
    }
    
    @Override
    protected Point getInitialSize() {

        // Fixed starting size in pixels; the RESIZE style lets the user change it afterwards.
        return new Point( 425, 525 );
    }
    
    @Override
    protected void okPressed() {
        // Must run before super.okPressed, because closing the dialog disposes the trees and the
        // text widget that saveUnchecked reads.
        saveUnchecked();
        super.okPressed();
        IPreferenceStore prefStore = InfrastructurePlugin.getDefault().getPreferenceStore();
        // Both keys are cleared after the inherited OK has run, so the copied values only last
        // while the dialog is open.
        prefStore.setValue(getFilterName(), "");
        prefStore.setValue(getFilterType(), "");
    }
    
    @Override
    protected void refreshViewFilters() {
        
        impactAnalysisViewer.refreshImpactAnalysisFilters();
    }
    
    /**
     * Stores the unchecked relationship types, the unchecked object types and the
     * name filter text in the filtered cache.
     */
    private void saveUnchecked() {
        
        // The cache is cleared first, which sends cacheCleared to listeners, and each add then
        // sends cacheUpdated. For example, two unchecked relationship types plus the name text
        // "abc" give three entries and three cacheUpdated calls.
        Object[] uncheckedItems = getUncheckedElements( relationshipTreeViewer );
        filterInEffect = false;
        ImpactAnalysisFilteredCache.INSTANCE.clear(impactAnalysisViewer.getElement().getXMIID());
        for (Object obj : uncheckedItems)
        {
            // Only TreeItem entries are examined; an item counts only if its data is a
            // RelationshipTypes value.
            if (obj instanceof TreeItem)
            {
                TreeItem item = (TreeItem) obj;
                Object itemData = item.getData();
                if (itemData instanceof RelationshipTypes)
                {
                    ImpactAnalysisFilteredCache.INSTANCE.add( impactAnalysisViewer.getElement().getXMIID(),itemData);
                    filterInEffect = true;
                }
            }
        }
       
        // Add unchecked object types to cache
        uncheckedItems = getUncheckedElements( treeViewer );
        for (Object obj : uncheckedItems)
        {
            if (obj instanceof TreeItem)
            {
                TreeItem item = (TreeItem) obj;
                Object itemData = item.getData();
                if (itemData instanceof MetamodelTypeInformation)
                {
                    ImpactAnalysisFilteredCache.INSTANCE.add( impactAnalysisViewer.getElement().getXMIID(),itemData);
                    filterInEffect = true;
                }
            }
        }
        
        // Name text is stored only while the name filter button is selected and the text is
        // non-empty.
        if (nameFilterButton.getSelection())
        {
            String str = nameFilterText.getText();
            if(str != null && str.length() > 0)
            {
                ImpactAnalysisFilteredCache.INSTANCE.add( impactAnalysisViewer.getElement().getXMIID(), str);
                filterInEffect = true;
            }
    
        }
    }
    
    private Control createRelationshipTreeArea( Composite parent)
    {
        // The label, the tree and the button row all go into this container, which then becomes
        // the tab's control.
        Composite container = superCreateDialogArea( parent );
        Label l = new Label(container, SWT.NONE);
        l.setText(INSTRUCTIONAL_TEXT);

        // tree to select relationship types
        relationshipTreeViewer = new UMFContainerCheckedTreeViewer( container );
        relationshipTreeViewer.getControl().setLayoutData( new GridData(GridData.FILL_BOTH) );
        // Redraw is suspended while the tree is populated and fully expanded.
        relationshipTreeViewer.getControl().setRedraw( false );
        relationshipTreeViewer.setContentProvider( new RelationshipContentProvider() );
        relationshipTreeViewer.setLabelProvider( new RelationshipLabelProvider() );
        relationshipTreeViewer.setInput("root");
        relationshipTreeViewer.expandAll();
        relationshipTreeViewer.getControl().setRedraw( true );
        
        // Runs after expandAll so that getUncheckedElementTypes can walk every TreeItem, including
        // nested ones.
        setCheckedElementsByDefault();
        
        Composite buttonComposite = new Composite(container, SWT.NONE);
        // Five columns, one for each button added below.
        GridLayout layout = new GridLayout(5,false);
        buttonComposite.setLayout(layout);
        
        // Set horizontal alignment of Composite to the right of available space.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.RIGHT;
        buttonComposite.setLayoutData(gridData);
        
        TreeButtonHelper.createRestoreDefaultsButton( buttonComposite, relationshipTreeViewer );
        TreeButtonHelper.createExpandAllButton( buttonComposite, relationshipTreeViewer );
        TreeButtonHelper.createCollapseAllButton( buttonComposite, relationshipTreeViewer );
        TreeButtonHelper.createSelectAllButton( buttonComposite, relationshipTreeViewer );
        TreeButtonHelper.createUnselectAllButton( buttonComposite, relationshipTreeViewer );
        
        return container;
    }
    

    private void setCheckedElementsByDefault() {
       
        // Everything starts checked, then only the relationship types found in the cache for this
        // element are unchecked.
        relationshipTreeViewer.setAllChecked( true );
        Object[] elements = getUncheckedElementTypes();
        for (Object o : elements)
        {
            relationshipTreeViewer.setChecked( o, false );
            filterInEffect = true;
        }

        // Copy the cached object type and name exclusions into the preference store.
        String nameFilterStr = "";
        // Collects the simple names of cached object-type exclusions so they can be joined into
        // one preference value.
        List<String> names = new ArrayList<String>();
        
        // Get exclusion elements from cache, add to list
        List uncheckedItems = ImpactAnalysisFilteredCache.INSTANCE.getItems(impactAnalysisViewer.getElement ().getXMIID ());
        if (uncheckedItems != null)
        {
            for (Object obj : uncheckedItems)
            {
                if (obj instanceof MetamodelTypeInformation)
                {
                    MetamodelTypeInformation info = (MetamodelTypeInformation) obj;
                    names.add(info.getSimpleName());
                }
                else if (obj instanceof String)
                {
                    // If the cache holds more than one string, the last one wins.
                    nameFilterStr = (String)obj;
                }
            }
        }
        
        IPreferenceStore prefStore = InfrastructurePlugin.getDefault().getPreferenceStore();
        String prefStr = StringUtilities.join( names, "|" );
        // The type key is written only when join returns non-null, but the name key is always
        // written, with an empty string when no name was cached.
        if (prefStr != null)
        {
            prefStore.setValue(getFilterType(), prefStr);
        }
        prefStore.setValue(getFilterName(), nameFilterStr);
    }
    

    /**
     * Finds tree data matching cached relationship types. containsType compares display strings,
     * so an equal display string matches even when the instance is different.
     */
    private Object[] getUncheckedElementTypes() {
        
        // get all tree items
        List<Object> allTreeItems = new ArrayList<Object>();
        getAllTreeItems( relationshipTreeViewer.getTree().getItems(), allTreeItems );
        List<Object> uncheckedElementsList = new ArrayList<Object>();
        
        // get ones that are not checked, based on cache
        for (Object o : allTreeItems)
        {
            // Every collected entry is a TreeItem, because getAllTreeItems only adds items taken
            // from the tree.
            TreeItem item = (TreeItem)o;
            Object userData = item.getData();
            if (userData instanceof RelationshipTypes &&
                ImpactAnalysisFilteredCache.INSTANCE.containsType(impactAnalysisViewer.getElement ().getXMIID (),userData))
            {
                uncheckedElementsList.add(userData);
            }
        }
        return uncheckedElementsList.toArray();
    }

    /**
     * Walks the tree depth-first, adding each item before its children. It only reaches items
     * whose widgets already exist, which is why the tree is expanded first.
     */
    private void getAllTreeItems( TreeItem[] items, List list )
    {
        for (TreeItem item : items )
        {
            list.add(item);
            getAllTreeItems(item.getItems(), list);            
        }
    }

    /**
     * Reflects the most recent setCheckedElementsByDefault or saveUnchecked run, and is false for
     * a dialog whose area was never created.
     */
    public boolean isFilterInEffect() {
        return filterInEffect;
    }    
}
