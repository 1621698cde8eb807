/*
 * Shows the impact analysis of one model element in a tabbed property section, either as a tree in
 * an ImpactAnalysisTreeViewer or as a flat SWT table copied from that tree. createControls must
 * run first, because it builds every widget; the first setInput then binds the element, clears its
 * filters, builds the tree, shows the chosen layout and subscribes to the filter cache. refresh
 * updates the filter indicator from the cache, refreshes the tree, rebuilds the table when the
 * table layout is active, and resets button states. Refreshes are requested through
 * executeRefreshCommand by the registered refresh handlers, diagram events, filter-cache events
 * and one preference change. The isTree flag and the two layout toggles together hold the current
 * layout, and print and export choose their format from isTree.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.ui.actions.CreateImpactAnalysisDiagramActionDelegate;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.crud.print.SWTTablePrint;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisFilterDialog;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisFilteredCache;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisTreeViewer;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.print.SWTTreePrint;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportImpactAnalysisTreeAdapter;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.tools.ElementDetails;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableUtilities;

import export.ExportFormat;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Builds on RefreshingPropertySection, which supplies the refresh-handler registration, getPart,
 * getWidgetFactory and executeRefreshCommand used throughout.
 */
public class ImpactAnalysisSection extends RefreshingPropertySection
{
    /**
     * Assigned only by the first setInput call and never replaced, so a section instance always
     * shows the same element; refresh, export, the filter cache calls and the diagram action
     * dereference it without a null check and so need setInput to have run.
     */
    private IElement element;
    private Button printButton;
    private Button exportButton;
    private Button filterButton;
    private Button refreshButton;
    private Button expandAllButton;
    private Button collapseAllButton;
    private Button createDiagramButton;
    /**
     * Starts true and is cleared by setDefaultFormat when the stored preference is not "Tree";
     * onTreeLayout and onTableLayout then keep it in step with the visible view.
     */
    private boolean isTree = true;
    private ImpactAnalysisTreeViewer impactAnalysisTreeViewer;
    /**
     * Display copy of the tree in table form, refilled by onTableLayout; each row keeps the data
     * object of its source row, which SelectionProvider returns on double-click.
     */
    private org.eclipse.swt.widgets.Table impactAnalysisTable;

    private static final String PRINT_TOOLTIP = "Print Impact Analysis";
    private static final String EXPORT_TOOLTIP = "Export Impact Analysis";
    private static final String FILTER_TOOLTIP = "Filter Impact Analysis";
    private static final String REFRESH_TOOLTIP = "Refresh Impact Analysis";
    private static final String CREATE_TOOLTIP = "Generate Impact Analysis Diagram";
    private static final String PRINT_JOB = "Impact Analysis Report";
    private static final String REPORT_HEADING = "Impact Analysis Report for ";

    /**
     * Label that tells the user whether filters are recorded for the element; refresh switches it
     * from the filter cache contents.
     */
    private FilterIndicator indicator = new FilterIndicator();
    private ElementLabelProvider labelProvider = new ElementLabelProvider();
    private Button treeLayoutButton;
    private Button tableLayoutButton;
    private Composite treeComposite;
    private Composite tableComposite;
    /**
     * Page site kept from createControls so that hookDoubleClick can install the table-based
     * selection provider on it.
     */
    private IPageSite site;
    /**
     * Added to the filter cache by setInput and removed from it by dispose.
     */
    private ImpactAnalysisFilteredCache.ImpactAnalysisCacheListener cacheListener;

    /**
     * Registers four refresh handlers, covering child changes, element modifications and diagram
     * events, and subscribes to plugin preference changes; dispose removes that preference
     * subscription again.
     */
    public ImpactAnalysisSection()
    {
        addRefreshHandler(new ChildRefreshHandler(this));
        addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IElement.class));
        addRefreshHandler(new DiagramRefreshHandler());
        
        // propertyChangeListener is declared at the end of the class, but field initializers run
        // before the constructor body, so it is already assigned when it is added here.
        InfrastructurePlugin.getDefault().getPluginPreferences().addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Lays out, top to bottom, a two-column strip holding the filter indicator and the layout
     * toggles, then the tree composite, then the table composite, then the action button row. Both
     * views always exist; only one is visible and kept in the layout at a time.
     */
    public void createControls(Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) 
    {
        super.createControls(parent, aTabbedPropertySheetPage);
        
        // A one-column grid, so the four composites created below stack vertically in creation
        // order.
        parent.setLayout(new GridLayout());
        site = aTabbedPropertySheetPage.getSite();

        // rather than use the parent composite, we
        // create a composite using the TabbedPropertySheetWidgetFactory
        // so that the tab's colours match the rest of the UI.
        final Composite mainComposite = getWidgetFactory().createFlatFormComposite(parent);
        final GridLayout mainLayout = new GridLayout(2, false);
        mainLayout.verticalSpacing = 0;
        mainComposite.setLayout(mainLayout);
        // Fills and grabs horizontal space but not vertical space, so the strip stays at its
        // natural height and the views below receive the rest.
        final GridData data = new GridData(SWT.FILL, 0, true, false);
        mainComposite.setLayoutData(data);

        createFilterIndicator(mainComposite);
        // createIALayoutButtons calls setDefaultFormat, which may clear isTree, so the exclude
        // flags computed below already reflect the stored format preference.
        createIALayoutButtons(mainComposite);

        treeComposite = getWidgetFactory().createFlatFormComposite(parent);
        treeComposite.setLayout(new GridLayout(1, false));
        final GridData treeViewData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // A negative indent of ten pixels draws the view up toward the strip; the table composite
        // below uses the same value so that both views sit in the same place.
        treeViewData.verticalIndent = -10;
        // With the table format preferred, isTree is false here, the tree composite is excluded
        // from the layout and the table composite below is included.
        treeViewData.exclude = !isTree;
        treeComposite.setLayoutData(treeViewData);
        // element is only assigned in setInput, so unless setInput ran earlier the viewer is
        // created without an element here, and setInput later supplies it through setElement.
        createTree(aTabbedPropertySheetPage);

        tableComposite = getWidgetFactory().createFlatFormComposite(parent);
        tableComposite.setLayout(new GridLayout(1, false));
        final GridData tableViewData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableViewData.exclude = isTree;
        tableViewData.verticalIndent = -10;
        tableComposite.setLayoutData(tableViewData);
        createTable();
        
        // Creating the button row also attaches every button listener through addButtonListeners.
        createButtons(parent);
    }

    /**
     * Creates the tree viewer with scroll bars, a border and multi-selection, and attaches a
     * tooltip helper to its tree widget.
     */
    private void createTree(final TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        impactAnalysisTreeViewer = new ImpactAnalysisTreeViewer(treeComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.RESIZE, element);
        impactAnalysisTreeViewer.setSite(tabbedPropertySheetPage.getSite());
        TreeTooltipDisplayer tooltipHelper = new TreeTooltipDisplayer(impactAnalysisTreeViewer.getTree());
        tooltipHelper.setUseModelOnly(true);
        tooltipHelper.setDisplayType(true);
    }

    /**
     * The table allows only a single, full-row selection, which lets SelectionProvider take the
     * first selected row as the user's choice; double-clicking a row opens it through
     * hookDoubleClick.
     */
    private void createTable()
    {
        impactAnalysisTable = new org.eclipse.swt.widgets.Table(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.RESIZE);
        impactAnalysisTable.setHeaderVisible(true);
        impactAnalysisTable.setLinesVisible(true);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        impactAnalysisTable.setLayoutData(tableData);
        impactAnalysisTable.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent e)
            {
                hookDoubleClick();
            }
        });
    }

    /**
     * Installs a selection provider that reads the table, then acts on its first element: a
     * diagram element or proxy diagram opens a diagram, and anything else opens the properties
     * action for this part. An empty selection gives a null first element, which fails both
     * instanceof tests and also runs the properties action.
     */
    private void hookDoubleClick()
    {
        // A new provider is set on every double-click, and it stays installed on the site
        // afterwards, replacing whichever provider the page had before.
        site.setSelectionProvider(new SelectionProvider());
        IStructuredSelection selection = (IStructuredSelection) site.getSelectionProvider().getSelection();
        Object first = selection.getFirstElement();
        if (first instanceof DiagramElement || first instanceof IProxyDiagram)
        {
            DiagramHelper.openDiagramBasedOnSelection(first, element);
        }
        else
        {
            PropertiesAction action = new PropertiesAction();
            action.setActivePart(null, getPart());
            action.run();
        }
    }

    /**
     * The listener and setSelection methods do nothing, so this provider never notifies anyone;
     * getSelection is computed from the table each time it is called.
     */
    private class SelectionProvider implements ISelectionProvider
    {
        public void addSelectionChangedListener(ISelectionChangedListener listener)
        {
        }

        public ISelection getSelection()
        {
            // Because the table is single-selection, at most one row is checked; a selected row
            // with null data, or no selection at all, yields an empty selection.
            for (TableItem sel : impactAnalysisTable.getSelection())
            {
                Object data = sel.getData();
                if (data != null)
                    return new StructuredSelection(data);
            }
            return new StructuredSelection();
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener)
        {
        }

        public void setSelection(ISelection selection)
        {
        }
    }

    /**
     * Places the two layout toggles in a row at the strip's second column and selects one of them
     * from the stored preference.
     */
    private void createIALayoutButtons(Composite mainComposite)
    {
        final Composite layoutComposite = getWidgetFactory().createFlatFormComposite(mainComposite);
        final RowLayout rowLayout = new RowLayout();
        rowLayout.fill = true;
        layoutComposite.setLayout(rowLayout);
        final GridData data = new GridData();
        data.horizontalAlignment = 128;
        layoutComposite.setLayoutData(data);

        // These are independent toggle buttons rather than radio buttons, so the selection
        // listeners in addButtonListeners deselect the other toggle themselves.
        treeLayoutButton = getWidgetFactory().createButton(layoutComposite, null, SWT.TOGGLE);
        treeLayoutButton.setToolTipText("Display in Tree Format");
        treeLayoutButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("outline.gif"));
        // Both toggles reuse this single RowData, so changing it would resize both buttons.
        final RowData buttonData = new RowData(25, 25);
        treeLayoutButton.setLayoutData(buttonData);

        tableLayoutButton = getWidgetFactory().createButton(layoutComposite, null, SWT.TOGGLE);
        tableLayoutButton.setToolTipText("Display in Table Format");
        tableLayoutButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("tableformat.gif"));
        tableLayoutButton.setLayoutData(buttonData);

        setDefaultFormat();
    }

    /**
     * Wraps the indicator label in its own two-column grid composite inside the strip's first
     * column.
     */
    private void createFilterIndicator(Composite mainComposite)
    {
        final Composite c = getWidgetFactory().createFlatFormComposite(mainComposite);
        final GridLayout mainLayout = new GridLayout(2, false);
        mainLayout.verticalSpacing = 0;
        c.setLayout(mainLayout);
        indicator.createLabel(getWidgetFactory(), c);
    }

    /**
     * Adds, left to right, the create-diagram button, a separator, filter, export and print, a
     * second separator, then expand all, collapse all and refresh, each 25 by 25 pixels. Filter,
     * export and print are enabled here; create-diagram, expand and collapse get their state from
     * enableButtons on each refresh or layout change.
     */
    private void createButtons(Composite parent)
    {
        final Composite composite = getWidgetFactory().createFlatFormComposite(parent);
        final RowLayout rowLayout = new RowLayout();
        rowLayout.fill = true;
        composite.setLayout(rowLayout);

        final RowData buttonData = new RowData(25, 25);

        createDiagramButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        createDiagramButton.setToolTipText("Generate Impact Analysis Diagram");
        createDiagramButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("impactanalysis_diagram.gif"));
        createDiagramButton.setLayoutData(buttonData);

        // Separators are given the buttons' height of 25 so that the row stays level.
        Label separator2 = getWidgetFactory().createSeparator(composite, SWT.NONE);
        separator2.setLayoutData(new RowData(SWT.DEFAULT, 25));

        filterButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        filterButton.setToolTipText("Filter Impact Analysis");
        filterButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("filter.gif"));
        filterButton.setLayoutData(buttonData);
        filterButton.setEnabled(true);

        exportButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        exportButton.setToolTipText("Export Impact Analysis");
        exportButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("export.gif"));
        exportButton.setLayoutData(buttonData);
        exportButton.setEnabled(true);

        printButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        printButton.setToolTipText("Print Impact Analysis");
        printButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("printer.gif"));
        printButton.setLayoutData(buttonData);
        printButton.setEnabled(true);

        Label separator = getWidgetFactory().createSeparator(composite, SWT.NONE);
        separator.setLayoutData(new RowData(SWT.DEFAULT, 25));

        expandAllButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        expandAllButton.setToolTipText("Expand All");
        expandAllButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("expand_all.gif"));
        expandAllButton.setLayoutData(buttonData);

        collapseAllButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        collapseAllButton.setToolTipText("Collapse All");
        collapseAllButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("collapseall.gif"));
        collapseAllButton.setLayoutData(buttonData);

        refreshButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
        refreshButton.setToolTipText("Refresh Impact Analysis");
        refreshButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("refresh.gif"));
        refreshButton.setLayoutData(buttonData);

        addButtonListeners();
    }
    
    /**
     * Removes the preference listener added in the constructor and the cache listener added by
     * setInput, so neither the plugin nor the cache keeps this section alive.
     */
    public void dispose()
    {
    	super.dispose();
    	InfrastructurePlugin.getDefault().getPluginPreferences().removePropertyChangeListener(propertyChangeListener);
    	// cacheListener is only assigned after setInput has set element, so element is non-null
    	// whenever this branch runs; the listener is removed under the same XMIID key it was added
    	// with.
    	if (cacheListener != null)
    		ImpactAnalysisFilteredCache.INSTANCE.removeCacheListener(element.getXMIID(), cacheListener);
    }
    
    /**
     * Only the exact value "Tree" keeps the tree layout, leaving isTree at its initial true; any
     * other value selects the table toggle and clears isTree.
     */
    private void setDefaultFormat()
    {
        if ("Tree".equals(getDefaultFormatPreference()))
        {
            treeLayoutButton.setSelection(true);
        }
        else
        {
            isTree = false;
            tableLayoutButton.setSelection(true);
        }
    }
    
    /**
     * Read only while the controls are created, so changing this preference later does not switch
     * an open section.
     */
    private String getDefaultFormatPreference()
    {
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        return store.getString("ImpactAnalysisFormat");
    }

    /** @see com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection) */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection)
    {
        // Only the first call, while element is still null, binds the element and builds the view;
        // later calls reach the superclass only, so a different selection does not rebind this
        // section.
        super.setInput(part, selection);
        // Eclipse's Assert.isTrue throws an assertion failure when the selection is not
        // structured, or when its first element, which is null for an empty selection, is not
        // adaptable.
        Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert.isTrue(input instanceof IAdaptable);
        if (element == null)
        {
            element = ((IAdaptable) input).getAdapter(IElement.class);

            impactAnalysisTreeViewer.getTree().setRedraw(false);
            try
            {
                // Clearing happens before the cache listener is registered below, so this clear
                // raises no refresh from this section and the tree starts unfiltered.
                clearSelectedFilters();
                // The element must be set and build called before setInput, so that the viewer has
                // its element when it fills from the "root" input.
                impactAnalysisTreeViewer.setElement(element);
                impactAnalysisTreeViewer.build();
        		impactAnalysisTreeViewer.setInput("root");
        		TreeViewerHelper.cleanupEmptyTreeItems(impactAnalysisTreeViewer);
        		TreeViewerHelper.setTopItem(impactAnalysisTreeViewer);
                // The layout is chosen from the toggle state that setDefaultFormat set together
                // with isTree.
                if (tableLayoutButton.getSelection())
                {
                    // onTableLayout calls buildTree first, so the rows copied into the table come
                    // from the tree that was just built.
                    onTableLayout();

                    // if the table layout is selected, then wait for the tree viewer to fill up (automatically), and then refresh
                    // the table
                    GuiThreadRunner.flushEventQueue();
                    executeRefreshCommand();
                }
                else
                {
                    onTreeLayout();
                }
                
                // we need ensure to refresh the impact section when the cache
                // (used to store all of the filter data) is updated. In this case,
                // we need to refresh when a new filter is recorded, or cleared.
                cacheListener = new ImpactAnalysisFilteredCache.ImpactAnalysisCacheListener()
                {
                    public void cacheUpdated()
                    {
                        executeRefreshCommand();
                    }
                    public void cacheCleared()
                    {
                        if (impactAnalysisTreeViewer.getTree().isDisposed()) return;
                        executeRefreshCommand();
                    }
                };
                // Registered under the element's XMIID; dispose removes it under the same key.
                ImpactAnalysisFilteredCache.INSTANCE.addCacheListener(element.getXMIID(), cacheListener);
            }
            finally
            {
                // Redraw is turned back on in finally, so a failure while building cannot leave
                // the tree frozen.
                impactAnalysisTreeViewer.getControl().setRedraw(true);
            }
        }
    }

    /**
     * Returning true asks the tabbed property page to give this section the remaining vertical
     * space, which the tree and table fill.
     */
    public boolean shouldUseExtraSpace()
    {
        return true;
    }

    /**
     * Marks the indicator as filtered only when the cache returns a non-empty list for the
     * element; a null or empty list both count as unfiltered. The tree is then refreshed,
     * rebuilding the table when the table layout is active, and the button states follow the
     * current toggles.
     */
    public void refresh()
    {
        List list = ImpactAnalysisFilteredCache.INSTANCE.getItems(element.getXMIID());
        if (list != null && list.size() > 0)
        {
            indicator.updateLabel(true);
        }
        else
        {
            indicator.updateLabel(false);
        }

        refreshTree();
        enableButtons();
    }

    /**
     * In table mode this prints a table freshly converted from the tree viewer by the export
     * adapter, not the widget shown on screen, so both modes print from the tree's current
     * contents.
     */
    protected void onPrintButtonPressed()
    {
        if (isTree)
        {
            SWTTreePrint.printTree(this.getPart().getSite().getShell(), impactAnalysisTreeViewer, PRINT_JOB,
                    getReportHeading());
        }
        else
        {
            ExportImpactAnalysisTreeAdapter adapter = new ExportImpactAnalysisTreeAdapter(impactAnalysisTreeViewer, "");
            SWTTablePrint.printTable(this.getPart().getSite().getShell(), adapter.getTable(), PRINT_JOB,
                    getReportHeading());
        }
    }

    /**
     * On the community product level only the upsale dialog is shown and nothing is exported.
     * Otherwise the dialog offers CSV, HTML, PDF and RTF and proposes the display name plus the
     * report title, so an element shown as "Order" gets "Order Impact Analysis Report". A null or
     * empty path exports nothing; otherwise the tree viewer is exported in the "Tree" or "Table"
     * format given by isTree.
     */
    protected void onExportButtonPressed()
    {
        if (UIProductLevelValidator.isCommunity())
        {
            UIProductLevelValidator.displayUpsaleDialog();
            return;
        }

        ExportDialogHandler dialog = new ExportDialogHandler();
        dialog.setExportTypes(new ExportFormat[] {
                ExportFormat.CSV, ExportFormat.HTML, ExportFormat.PDF, ExportFormat.RTF,
        });
        String fileDefault = new ElementDetails(element).getDisplayName() + " " + PRINT_JOB;
        dialog.setDirectoryPreference("IAExportLocation");
        String fullPath = dialog.openExportDialog(fileDefault);

        if (!StringUtilities.isNullOrEmpty(fullPath))
        {
            String format = "Tree";
            if (!isTree)
            {
                format = "Table";
            }
            ExportManager manager = new ExportManager(fullPath);
            manager.exportImpactAnalysis(impactAnalysisTreeViewer, getReportHeading(), format);
        }
    }

    /**
     * For an element whose label is "Order" this gives "Impact Analysis Report for Order", used by
     * both print and export.
     */
    private String getReportHeading()
    {
        return REPORT_HEADING + labelProvider.getText(element);
    }

    /**
     * The push buttons run their actions on mouse release, while the two layout toggles use
     * selection events so that they can read the toggle's new state.
     */
    private void addButtonListeners()
    {
        printButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                onPrintButtonPressed();
            }
        });

        exportButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                onExportButtonPressed();
            }
        });

        filterButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                // The filter dialog is parented to the currently active shell and works on the
                // tree viewer; only OK triggers a refresh, so cancelling leaves the view as it
                // was.
                Shell activeShell = Display.getCurrent().getActiveShell();
                ImpactAnalysisFilterDialog filterDialog = new ImpactAnalysisFilterDialog(activeShell, impactAnalysisTreeViewer);
                int rc = filterDialog.open();
                if (rc == Window.OK)
                {
                    refresh();
                }
            }
        });

        refreshButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                refresh();
            }
        });

        expandAllButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                // Expand all can be intensive, so set the mouse cursor to a "smart wait" cursor
                SmartWaitCursor waitCursor = new SmartWaitCursor(impactAnalysisTreeViewer.getControl());

                impactAnalysisTreeViewer.getControl().setRedraw(false);
                try
                {
                    impactAnalysisTreeViewer.expandAll();
                }
                finally
                {
                    // The wait cursor is stopped and redraw restored in finally, so both happen
                    // even if expandAll throws.
                    waitCursor.stop();
                    impactAnalysisTreeViewer.getControl().setRedraw(true);
                }
            }
        });

        collapseAllButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                impactAnalysisTreeViewer.collapseAll();
            }
        });

        createDiagramButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                onCreateDiagramButtonPressed();
            }
        });

        treeLayoutButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)

            {
                // Unselecting a toggle does nothing here; only a toggle becoming selected switches
                // the layout and deselects the other one.
                if (treeLayoutButton.getSelection())
                {
                    tableLayoutButton.setSelection(false);
                    onTreeLayout();
                    // Called after the layout switch so that expand and collapse are disabled when
                    // the table toggle is selected and re-enabled when it is not.
                    enableButtons();
                }
            }
        });

        tableLayoutButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)

            {
                if (tableLayoutButton.getSelection())
                {
                    treeLayoutButton.setSelection(false);
                    onTableLayout();
                    enableButtons();
                }
            }
        });
    }

    protected void onCreateDiagramButtonPressed()
    {
        // A new action object is made for each press and given the element before it runs.
        CreateImpactAnalysisDiagramActionDelegate action = new CreateImpactAnalysisDiagramActionDelegate();
        action.setElement(element);
        action.run(null);
    }

    private void clearSelectedFilters()
    {
        // Drops every filter recorded for this element in the shared cache.
        ImpactAnalysisFilteredCache.INSTANCE.clear(element.getXMIID());
    }

    private void refreshTree()
    {
        // Returns at once when the tree widget is already disposed, for example when a refresh
        // request arrives after the section was closed.
        if (impactAnalysisTreeViewer.getTree().isDisposed()) return;
        GuiThreadRunner.syncExec(new Runnable()
        {
            public void run()
            {
                impactAnalysisTreeViewer.getTree().setRedraw(false);
                try
                {
                    impactAnalysisTreeViewer.refresh();
            		TreeViewerHelper.setTopItem(impactAnalysisTreeViewer);
                }
                finally
                {
                    impactAnalysisTreeViewer.getTree().setRedraw(true);
                }
                // In table layout the table is rebuilt from the freshly refreshed tree, which
                // makes onTableLayout run buildTree and copy every row again.
                if (!isTree)
                    onTableLayout();
            }
        });
    }

    /**
     * The create-diagram button is enabled unless the diagram action reports an invalid project or
     * element type, or the workspace is read-only. Expand and collapse are disabled while the
     * table toggle is selected, because the table has no levels to open or close.
     */
    private void enableButtons()
    {
        createDiagramButton.setEnabled(true);
        CreateImpactAnalysisDiagramActionDelegate action = new CreateImpactAnalysisDiagramActionDelegate();
        action.setElement(element);
        if (action.isInvalidProject() || action.isInvalidType() || ProductHelper.isWorkspaceReadOnly(this))
        {
            createDiagramButton.setEnabled(false);
        }

        expandAllButton.setEnabled(true);
        collapseAllButton.setEnabled(true);
        if (tableLayoutButton.getSelection())
        {
            expandAllButton.setEnabled(false);
            collapseAllButton.setEnabled(false);
        }
    }

    /** Ensure that this section is always enabled by returning <code>true</code>. */
    protected boolean areControlsEnabled()
    {
        return true;
    }

    /**
     * Resets the viewer input, removes empty items, sets the top item and expands every level.
     * Both layout switches call this, so the tree is always shown fully expanded after a switch.
     */
    private void buildTree()
    {
        impactAnalysisTreeViewer.getTree().setRedraw(false);
        try
        {
            impactAnalysisTreeViewer.setInput("root");
            TreeViewerHelper.cleanupEmptyTreeItems(impactAnalysisTreeViewer);
            TreeViewerHelper.setTopItem(impactAnalysisTreeViewer);
            impactAnalysisTreeViewer.expandAll();
        }
        finally
        {
            impactAnalysisTreeViewer.getControl().setRedraw(true);
            // Redraw is re-enabled and a repaint forced in finally, so the rebuilt tree appears
            // even if one of the steps throws.
            impactAnalysisTreeViewer.getControl().redraw();
        }
    }

    private void onTreeLayout()
    {
        isTree = true;

        // We're changing between a table and a tree here. As a result, we need to make whichever one
        // is currently visible invisible, and the one we want visible, visible.

        // The tableComposite's layoutData is a GridData. Make it not appear using GridData.exclude, which will cause it to
        // not be drawn or remain in the spot it once was.
        GridData tableViewData = (GridData) tableComposite.getLayoutData();
        tableViewData.exclude = true;
        tableComposite.setLayoutData(tableViewData);

        // hide the table composite and the table itself
        tableComposite.setVisible(false);
        impactAnalysisTable.setVisible(false);

        // conversely, set tree's composite GridData.exclude accordingly, so that it appears.
        GridData treeData = (GridData) treeComposite.getLayoutData();
        treeData.exclude = false;
        treeComposite.setLayoutData(treeData);

        // show the tree composite and the tree itself
        treeComposite.setVisible(true);
        impactAnalysisTreeViewer.getTree().setVisible(true);
        impactAnalysisTreeViewer.setTreeLayout(true);

        // Finally, layout the section again and build the tree again.
        treeComposite.getParent().layout(true, true);
        // The tree is rebuilt only after the relayout, once its composite has its final size.
        buildTree();
    }

    /**
     * The tree is rebuilt first because the table is copied from it. The view swap mirrors
     * onTreeLayout, after which the export adapter converts the tree to a table and its rows are
     * copied into impactAnalysisTable.
     */
    private void onTableLayout()
    {
        isTree = false;
        buildTree();

        // We're changing between a table and a tree here. As a result, we need to make whichever one
        // is currently visible invisible, and the one we want visible, visible.

        // The treeComposite's layoutData is a GridData. Make it not appear using GridData.exclude, which will cause it to
        // not be drawn or remain in the spot it once was.
        GridData treeData = (GridData) treeComposite.getLayoutData();
        treeData.exclude = true;
        treeComposite.setLayoutData(treeData);
        treeComposite.setVisible(false);
        impactAnalysisTreeViewer.setTreeLayout(false);
        impactAnalysisTreeViewer.getTree().setVisible(false);

        // conversely, set table's composite GridData.exclude accordingly, so that it appears.
        GridData tableViewData = (GridData) tableComposite.getLayoutData();
        tableViewData.exclude = false;
        tableComposite.setLayoutData(tableViewData);
        tableComposite.setVisible(true);
        impactAnalysisTable.setVisible(true);

        // Finally, layout the section again and convert the tree
        // into
        // a table
        tableComposite.getParent().layout(true, true);
        ExportImpactAnalysisTreeAdapter adapter = new ExportImpactAnalysisTreeAdapter(impactAnalysisTreeViewer, "");
        org.eclipse.swt.widgets.Table table = adapter.getTable();
        // All old rows are removed on every call, so each switch or refresh shows exactly the
        // current rows with no leftovers.
        impactAnalysisTable.removeAll();
        // Columns are created only on the first fill and then kept, so later calls replace rows
        // but never add headers again. For example, an adapter table with 3 columns and 2 rows
        // creates 3 columns once and then adds 2 rows of 3 cells each time.
        if (impactAnalysisTable.getColumnCount() == 0)
        {
            for (TableColumn col : table.getColumns())
            {
                org.eclipse.swt.widgets.TableColumn newColumn = new TableColumn(impactAnalysisTable, SWT.NONE);
                newColumn.setText(col.getText());
            }
        }
        for (TableItem row : table.getItems())
        {
            TableItem newrow = new TableItem(impactAnalysisTable, SWT.NONE);
            for (int x = 0; x < table.getColumnCount(); x++)
                newrow.setText(x, row.getText(x));
            // Each copied row keeps its source row's data object, which SelectionProvider hands to
            // hookDoubleClick to open a diagram or show properties.
            newrow.setData(row.getData());
        }

        impactAnalysisTable.setRedraw(true);
        impactAnalysisTable.redraw();
        TableUtilities utils = new TableUtilities();
        // Column widths are recalculated after every refill, and the section is then laid out
        // again to take the new sizes.
        utils.resizeColumnsProportionately(impactAnalysisTable.getParent(), impactAnalysisTable, null);
        tableComposite.getParent().layout(true, true);
    }

    /**
     * Registered as a refresh handler in the constructor; register and revoke add and remove a
     * single sink on the shared diagram event dispatcher. Each of the five diagram events it
     * overrides requests a refresh, since the view can hold diagrams and diagram elements, as
     * hookDoubleClick shows.
     */
    protected class DiagramRefreshHandler implements Registrar
    {
        IDiagramEventListener sink = new DiagramEventsAdapter()
        {
            public void onDiagramCreate(IProxyDiagram diagramProxy)
            {
                executeRefreshCommand();
            }

            public void onDiagramElementAdded(IProxyDiagram diagram, IPresentationElement addedElement, Object newParent)
            {
                executeRefreshCommand();
            }

            public void onDiagramElementRemoved(IProxyDiagram diagram, IPresentationElement removedElement, Object oldParent)
            {
                executeRefreshCommand();
            }

            public void onDiagramPropertyChanged(IProxyDiagram diagram, DiagramProperty property, String oldValue, String newValue)
            {
                executeRefreshCommand();
            }

            public void onDiagramFileRemoved(String diagramFullFilename, String id)
            {
                executeRefreshCommand();
            }
        };

        /** @see Registrar#register() */
        public void register()
        {
            DiagramEventDispatcher.INSTANCE.register(sink);
        }

        /** @see Registrar#revoke() */
        public void revoke()
        {
            DiagramEventDispatcher.INSTANCE.revoke(sink);
        }
    }

    
    /**
     * Reacts only to the "ShowProcessInApp" preference. Before setInput has set an element the
     * change is ignored; afterwards the viewer's product filters are recalculated first, and then
     * a refresh of the section is requested.
     */
    private final Preferences.IPropertyChangeListener propertyChangeListener = new Preferences.IPropertyChangeListener()
    {		
		public void propertyChange(Preferences.PropertyChangeEvent event)
		{
			String property = event.getProperty();
			
			if (property.equals("ShowProcessInApp"))
			{
				if(element != null)
				{
					impactAnalysisTreeViewer.refreshImpactAnalysisProductFilters();
					executeRefreshCommand();
				}
			}
		}
	};
}
