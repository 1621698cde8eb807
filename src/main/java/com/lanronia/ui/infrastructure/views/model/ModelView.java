/*
 * A workbench view that shows the workspace as a tree of TreeElement nodes in a ModelTreeViewer,
 * and adds menus, toolbar actions, drag and drop and keyboard creation of elements.
 * createPartControl builds everything in a fixed order: it creates the viewer, sets the content
 * provider and filters, sets the input, then creates the actions, menus, listeners, tooltips and
 * drag-and-drop adapters. Later changes to plugin preferences come back through
 * propertyChangeListener, which rebuilds the content provider, refreshes filters, toggles tooltips
 * or attaches the selection synch listener. dispose takes down the handlers and listeners that
 * initListeners registered. The part title carries a " (Filtered)" suffix while a name or type
 * filter preference is set.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.undoredo.SafeBusyIndicator;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.NewElementMenuBuilder;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dnd.ModelViewDragSourceListener;
import com.lanronia.ui.infrastructure.dnd.ModelViewDropAdapter;
import com.lanronia.ui.infrastructure.support.OpenProjectListener;
import com.lanronia.ui.infrastructure.support.TreeTooltipDisplayer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.undoredo.ETViewPart;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewElementTypeFilter;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewNameFilter;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewProductLevelFilter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;
import com.lanronia.ui.infrastructure.win32.OSWindowNamer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

@SuppressWarnings
(
value = "rawtypes"
)
public class ModelView extends ETViewPart implements IActionFilter, ITabbedPropertySheetPageContributor
{

    public static final String ID = "com.lanronia.ui.infrastructure.views.ModelView";
	// updateTitleBarWithFilter appends this suffix while a filter preference is set, and removes
	// every occurrence of it when none is set.
	public static final String FILTER_TEXT = " (Filtered)";
    private ModelTreeViewer viewer;
    private CollapseAllAction collapseAllAction;
    private ExpandAllAction expandAllAction;
    private ToggleLinkingAction toggleLinkingAction;
    private RenameTreeElementAction renameAction;
    private DeleteTreeElementAction deleteAction;
    private RefreshAction refreshAction;
    private PropertiesTreeElementAction propertiesAction;
    private IAction newWorkspaceAction;
    private IAction openWorkspaceAction;
    // Created in hookContextMenu, so the getter returns null until createPartControl has run.
    private ModelViewMenuManager menuManager;

    /**
     * @return the menuManager
     */
    public ModelViewMenuManager getMenuManager()
    {
        return menuManager;
    }

    // These are created in initListeners, then revoked and set to null in dispose, so they only
    // exist while the part is open.
    ModelTreeEventHandler modelTreeEventHandler;
    ModelViewEventsHandler modelViewEventsHandler;
    DiagramListener diagramListener;
    // Both drag and drop adapters are built last in createPartControl, once the viewer and its
    // content provider exist. Each gets this view and the viewer.
    ModelViewDragSourceListener mDragSource;
    ModelViewDropAdapter mDropSource;
    // Created only when the "DisplayTooltips" preference is "On". Turning it off revokes the
    // displayer but keeps the reference, and turning it on again creates a new one.
    private TreeTooltipDisplayer tooltipDisplayer;

    /**
     * Returns the tree viewer for this view.
     */
    public ModelTreeViewer getViewer()
    {
        return viewer;
    }

    public void setPartName(String partName)
    {
    	// Every title set on this part passes through the filter check, so the suffix tracks the
    	// current filter preferences rather than the text the caller passed in.
    	String text = updateTitleBarWithFilter(partName);
        super.setPartName(text);
    }
    
    public String updateTitleBarWithFilter(String partName) 
    {
    	// Example: with a name filter set, "Model" becomes "Model (Filtered)". A second call
    	// leaves it unchanged because of the contains check. Once both filter preferences are
    	// empty, "Model (Filtered)" goes back to "Model". In the filtered branch partName must not
    	// be null, since contains is called on it.
    	if (isModelViewFilterOn() ) {    	
        	if (!partName.contains(FILTER_TEXT)) {
            	partName += FILTER_TEXT;            		
        	}
    	} else {
    		partName = StringUtilities.replaceAllSubstrings(partName, FILTER_TEXT,"");            		
    	}            
    	return partName;
    }

    
    /**
     * This is a callback that will allow us to create the viewer and initialize
     * it.
     */
    public void createPartControl(Composite parent)
    {
        // Multi-selection tree with both scrollbars. The drag and delete logic later in this class
        // reads the whole selection.
        viewer = new ModelTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL |
                SWT.V_SCROLL);

        // The content provider and filters must be in place before setInput, so the first
        // population of the tree already uses them.
        setContentProvider();

        viewer.setLabelProvider(new GroupFolderLabelProvider());

        viewer.setSorter(new WorkspaceSorter());
        viewer.setInput(ProductHelper.getWorkspace());
        viewer.addTreeListener(new OpenProjectListener());
        // The static flag is read only here, so changing it through setOpenDiagramOnClick affects
        // views created afterwards, not ones that are already open.
        if (openDiagramOnClick)
        {
            viewer.addTreeListener(new OpenDiagramListener());
        }

        // Publishes the tree selection to the workbench, so other parts, such as the property
        // sheet page from getAdapter, follow what is selected here.
        getSite().setSelectionProvider(viewer);
        // makeActions must run before the menu, action bar and listener setup, because those add
        // the actions and initListeners reads toggleLinkingAction.isChecked().
        makeActions();
        hookContextMenu();
        hookDoubleClickAction();
        contributeToActionBars();
        initListeners();
        processToolTips();
        OSWindowNamer.instance().nameControl(viewer.getControl(), "ModelView");
        mDragSource = new ModelViewDragSourceListener(this, viewer);
        mDropSource = new ModelViewDropAdapter(this, viewer);
    }

    private void processToolTips()
    {
        // Called at creation and again whenever "DisplayTooltips" changes. Any value other than
        // the exact string "On" counts as off.
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        if (store.getString("DisplayTooltips").equals("On"))
        {
            tooltipDisplayer = new TreeTooltipDisplayer(viewer.getTree());
        }
        else if (tooltipDisplayer != null)
        {
            tooltipDisplayer.revoke();
        }
    }

    private ISelectionChangedListener diagramTreeElementSynchListener = new ISelectionChangedListener()
    {

        public void selectionChanged(SelectionChangedEvent changed)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) changed
                    .getSelection();
            Object selection = structuredSelection.getFirstElement();
            boolean isDiagramElement = selection instanceof DiagramTreeElement;
        }

    };

    // Static, so the flag is shared by every ModelView instance.
    public static boolean openDiagramOnClick = true;

    // Called with true from initListeners when linking is checked, with the new value when
    // "SynchWithDiagram" changes, and with false from dispose.
    private void updateSynchListener(boolean b)
    {
        if (b)
        {
            viewer.addSelectionChangedListener(diagramTreeElementSynchListener);
        }
        else
        {
            viewer.removeSelectionChangedListener(diagramTreeElementSynchListener);
        }
    }

    // Rebuilds the filter chain and content provider from scratch. It runs under a busy indicator
    // with redraw off, and the finally block restores redraw and the resetting flag even if a step
    // throws. The name and type filters are fields, so the same instances and their state survive
    // a regrouping. The documentation and product-level filters are new objects on each call. The
    // field initializers for these filters run at construction, so they are non-null here even
    // though they are declared further down.
    private void setContentProvider()
    {
        SafeBusyIndicator.showWhile(new Runnable()
        {
            @Override
            public void run()
            {
                viewer.getControl().setRedraw(false);
                try
                {

                    viewer.setResettingFilters(true);

                    WorkspaceContentProvider modelContentProvider;

                    // Clearing first keeps a second call, for example after a grouping preference
                    // change, from stacking duplicate filters.
                    viewer.resetFilters();

                    viewer.addFilter(new DocumentationFilter());
                    viewer.addFilter(nameFilter);
                    viewer.addFilter(elementTypeFilter);
                    
                    // The product-level filter is added only for the community level, so other
                    // levels see the tree without it.
                    if (UIProductLevelValidator.isCommunity()) 
                    {
                    	viewer.addFilter(new ModelViewProductLevelFilter());
                    }
                    
                    
                    IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
                    // With groupings "On", the grouping provider is used and diagrams are also
                    // filtered. Otherwise the plain model provider is used. Both modes hide empty
                    // folders.
                    if (store.getString("Groupings_Headings_Preference").equals("On"))
                    {
                        modelContentProvider = new GroupingsContentProvider(
                              WorkspaceContentProvider.RootDisplayType.Workspace);
                        viewer.addFilter(emptyFolderFilter);
                        viewer.addFilter(diagramFilter);
                    }
                    else
                    {
                        modelContentProvider = new ModelContentProvider(
                              WorkspaceContentProvider.RootDisplayType.Workspace);
                        viewer.addFilter(emptyFolderFilter);
                    }

                    // The same object serves as element finder and content provider, so lookups in
                    // the viewer follow the structure that is actually shown.
                    viewer.setTreeElementsFinder(modelContentProvider);
                    viewer.setContentProvider(modelContentProvider);
                }
                finally
                {
                    viewer.setResettingFilters(false);
                    viewer.getControl().setRedraw(true);
                }
            }
        });
    }
    
    // A full tree refresh with redraw off. The finally block turns drawing back on even if the
    // refresh throws.
    private void refreshViewer()
    {
        SafeBusyIndicator.showWhile(new Runnable()
        {
            @Override
            public void run()
            {
                viewer.getControl().setRedraw(false);
                try
                {
                    viewer.refresh();
                }
                finally
                {
                    viewer.getControl().setRedraw(true);
                }
            }
        });
    }


    // This uses the core runtime Preferences listener type because it is registered on
    // getPluginPreferences() in initListeners, not on the JFace preference store.
    private final org.eclipse.core.runtime.Preferences.IPropertyChangeListener propertyChangeListener =
            new org.eclipse.core.runtime.Preferences.IPropertyChangeListener()
    {
        public void propertyChange(org.eclipse.core.runtime.Preferences.PropertyChangeEvent event)
        {
            String property = event.getProperty();
            // A grouping change needs a new provider and filters, then reloaded filter contents,
            // then a refresh. A "ShowProcessInApp" change skips the provider rebuild.
            if (property.equals("Groupings_Headings_Preference"))
            {
                setContentProvider();
                populateFilterDialogFilters();
                refreshViewer();
            }
            else if (property.equals("DisplayTooltips"))
            {
                processToolTips();
            }
            else if (property.equals("SynchWithDiagram"))
            {
                // The synch listener is added only when the new value equals the string "true".
                // Any other value removes it.
                updateSynchListener(event.getNewValue().equals("true"));
            }
            else if (property.equals("ShowProcessInApp"))
            {
                populateFilterDialogFilters();
                refreshViewer();
            }
        }
    };
    
    
    
    
    // emptyFolderFilter is re-added in both grouping modes. diagramFilter is only re-added when
    // groupings are on.
    private EmptyFolderFilter emptyFolderFilter = new EmptyFolderFilter();
    private DiagramFilter diagramFilter = new DiagramFilter();
    private ModelViewElementTypeFilter elementTypeFilter = new ModelViewElementTypeFilter();
    private ModelViewNameFilter nameFilter = new ModelViewNameFilter();
    
    
    // Asks the name and type filters to reload what they show in the filter dialog. It runs on
    // grouping and "ShowProcessInApp" changes.
    public void populateFilterDialogFilters()
    {
        nameFilter.refreshFilterContents();
        elementTypeFilter.refreshFilterContents();
    }
    
    // Registered as a post-selection listener in makeActions, so the New submenu it fills in
    // fillContextMenu reflects the latest selection.
    private NewElementMenuBuilder builder = new NewElementMenuBuilder();

    // Reads the toolbar toggle directly, so it is only valid after makeActions has run.
    boolean isLinkedFromDiagram()
    {
        return toggleLinkingAction.isChecked();
    }

    // Registers the event handlers, the diagram part listener, the synch listener (when linking is
    // checked), the preference listener and an Insert key listener. dispose undoes each of these
    // except the key listener, which is attached to the tree control itself.
    private void initListeners()
    {
        modelTreeEventHandler = new ModelTreeEventHandler(viewer);
        modelTreeEventHandler.registerSinks();

        modelViewEventsHandler = new ModelViewEventsHandler(this);
        modelViewEventsHandler.registerSinks();

        diagramListener = new DiagramListener(this);
        getSite().getPage().addPartListener(diagramListener);
        if (toggleLinkingAction.isChecked())
        {
            updateSynchListener(true);
        }
        InfrastructurePlugin.getDefault().getPluginPreferences().addPropertyChangeListener(propertyChangeListener);
        getViewer().getTree().addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent event) 
            {
              if (event.keyCode == SWT.INSERT) {
                handleInsertKey();
              }
            }
          });
        
    }

    // Cleanup sits in try so that super.dispose always runs. A step that throws skips the steps
    // after it. It expects createPartControl to have run, since the handlers are dereferenced
    // without null checks.
    @Override 
    public void dispose()
    {
        try
        {
            updateSynchListener(false);
            modelTreeEventHandler.revokeSinks();
            modelTreeEventHandler = null;
            modelViewEventsHandler.revokeSinks();
            modelViewEventsHandler = null;
            diagramListener.dispose();
            // The diagram listener is disposed before it is detached from the page, and the field
            // is cleared afterwards.
            getSite().getPage().removePartListener(diagramListener);
            diagramListener = null;
            InfrastructurePlugin.getDefault().getPluginPreferences().removePropertyChangeListener(propertyChangeListener);
        }
        finally
        {
            super.dispose();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object,
     * java.lang.String, java.lang.String)
     */
    public boolean testAttribute(Object target, String name, String value)
    {
        // Returns false only for the "treeIsEmpty" attribute and true for any other name, whatever
        // the target or value. As a result, menu enablement tests on "treeIsEmpty" never match.
        if (name.equals("treeIsEmpty"))
        {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class adapter)
    {
        // isAssignableFrom means a request for ModelTreeViewer or any of its supertypes, including
        // Object, is answered with the viewer.
        if (adapter.isAssignableFrom(ModelTreeViewer.class))
        {
            return viewer;
        }

        if (adapter == IPropertySheetPage.class)
        {
            // A new tabbed property page is created on every request. Nothing is cached.
            return new MultiInstancePropertySheetPage(this);
        }

        return super.getAdapter(adapter);
    }

    private void hookContextMenu()
    {
        menuManager = new ModelViewMenuManager("#PopupMenu");
        // With remove-all-when-shown, the menu is emptied before each display and fillContextMenu
        // rebuilds it from the current selection.
        menuManager.setRemoveAllWhenShown(true);

        menuManager.addMenuListener(new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager manager)
            {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuManager.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);

        // Registering with the site lets extension contributions fill the group markers that
        // fillContextMenu adds.
        getSite().registerContextMenu(menuManager, viewer);

    }

    private void contributeToActionBars()
    {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager)
    {

    }

    // Adds application-specific items for a single selected TreeElement. A multi-selection adds
    // nothing. The application is chosen by the element's nature. Example: a folder whose data
    // object is not an IElement keeps NATURELESS, falls back to BP, and gets the BP application's
    // menu.
    private void fillMenuForElement(IMenuManager manager)
    {
        ISelection selection = viewer.getSelection();
        if (selection instanceof IStructuredSelection)
        {
            if (((IStructuredSelection) selection).size() > 1)
            {
                return;
            }
            Object object = ((IStructuredSelection) selection).getFirstElement();
            if (object instanceof TreeElement)
            {
                IElement element = null;
                Nature nature = Nature.NATURELESS;
                TreeElement treeElement = (TreeElement) object;
                Object dataObject = treeElement.getDataObject();
                if (dataObject instanceof IElement)
                {
                    element = (IElement) dataObject;
                    nature = element.getNature();
                }
                
                if (nature == Nature.NATURELESS || nature == Nature.UNKNOWN)
                {
                	nature = Nature.BP;
                }
                
                {
                    IApplicationPlugin application = ProductHelper.getApplication(nature);
                    application.buildMenuForObject(manager, treeElement);
                }
            }
        }
    }

    private void fillContextMenu(IMenuManager manager)
    {
        GuiThreadRunner.flushEventQueue();
        // With no input or no selection, only the new and open workspace actions are offered, plus
        // an "additions" separator for contributions.
        if (viewer.getInput() == null || viewer.getSelection().isEmpty())
        {
            manager.add(newWorkspaceAction);
            manager.add(openWorkspaceAction);
            manager.add(new Separator("additions"));
        }
        else
        {
            manager.add(new Separator("new.group"));
            
            String newText = "&New";
            String newId = ActionFactory.NEW.getId();
            
            // The New submenu has fixed group markers for workspace, project, model and diagram
            // entries, a Diagram submenu, and then whatever the builder adds for the current
            // selection.
            IMenuManager newMenu = new MenuManager(newText, newId);
            newMenu.add(new GroupMarker("new.workspace.group"));
            newMenu.add(new GroupMarker("new.project.group"));
            newMenu.add(new GroupMarker("new.model.group"));
            newMenu.add(new GroupMarker("new.diagram.group"));
            
            newMenu.add(new Separator("additions"));
            
            MenuManager newDiagramMenu = new MenuManager("&Diagram","newDiagram");
            newDiagramMenu.add(new Separator("additions"));
            newMenu.add(newDiagramMenu);
            
            builder.fillMenu(newMenu);
            
            manager.add(newMenu);            
            
            
            
            manager.add(new GroupMarker("new.ext"));
            manager.add(new GroupMarker("open.ext"));
            manager.add(new Separator("save.group"));
            // Rename and delete are shown only when they report themselves visible for the current
            // selection.
            if (renameAction.isActionVisible())
            {
                manager.add(renameAction);
            }
            if (deleteAction.isActionVisible())
            {
                manager.add(deleteAction);
            }
            manager.add(new GroupMarker("additions.repo"));
            // Each of the five groups below gets a separator and then 26 markers named by letter.
            // For example, "mappingGroup" yields "mappingGroup.A" to "mappingGroup.Z", so
            // contributions that target a letter id land in that alphabetical slot.
            String alpha = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            String groupName = "mappingGroup";
            manager.add(new Separator(groupName));
            for (int x = 0; x < 26; x++)
            {
                String str = alpha.substring(x, x + 1);
                manager.add(new GroupMarker(groupName + "." + str));
            }
            groupName = "aboveReportGroup";
            manager.add(new Separator(groupName));
            for (int x = 0; x < 26; x++)
            {
                String str = alpha.substring(x, x + 1);
                manager.add(new GroupMarker(groupName + "." + str));
            }
            groupName = "reportGroup";
            manager.add(new Separator(groupName));
            for (int x = 0; x < 26; x++)
            {
                String str = alpha.substring(x, x + 1);
                manager.add(new GroupMarker(groupName + "." + str));
            }
            groupName = "additions";
            manager.add(new Separator(groupName));
            for (int x = 0; x < 26; x++)
            {
                String str = alpha.substring(x, x + 1);
                manager.add(new GroupMarker(groupName + "." + str));
            }
            groupName = "abovePropertiesGroup";
            manager.add(new Separator(groupName));
            for (int x = 0; x < 26; x++)
            {
                String str = alpha.substring(x, x + 1);
                manager.add(new GroupMarker(groupName + "." + str));
            }
            // Refresh is always offered. Properties appears only when enabled, and application
            // items from fillMenuForElement are appended last, after all markers.
            manager.add(new Separator("com.lanronia.ui.propertiesGroup"));
            manager.add(refreshAction);
            if (propertiesAction.isEnabled())
            {
                manager.add(propertiesAction);
            }
            fillMenuForElement(manager);
        }
    }

    private void fillLocalToolBar(IToolBarManager manager)
    {
        // Toolbar order: refresh, then collapse-all, expand-all and the linking toggle, then an
        // "additions" separator for contributed items.
        manager.add(refreshAction);
        manager.add(new Separator());
        manager.add(new Separator());
        manager.add(collapseAllAction);
        manager.add(expandAllAction);
        manager.add(toggleLinkingAction);
        manager.add(new Separator());
        manager.add(new Separator("additions"));
    }

    // Creates the view's actions. Refresh, rename, delete and properties are registered as global
    // handlers. newWorkspaceAction stays null when no UI application exists for the BP nature.
    private void makeActions()
    {
        collapseAllAction = new CollapseAllAction(viewer);
        toggleLinkingAction = new ToggleLinkingAction();
        
        expandAllAction = new ExpandAllAction(viewer);
        toggleLinkingAction = new ToggleLinkingAction();
        refreshAction = new RefreshAction(viewer);
        registerGlobalAction(refreshAction);

        renameAction = new RenameTreeElementAction(this);
        registerGlobalAction(renameAction);

        deleteAction = new DeleteTreeElementAction(this);
        registerGlobalAction(deleteAction);

        propertiesAction = new PropertiesTreeElementAction(this);
        registerGlobalAction(propertiesAction);
        
        IUIApplicationPlugin app = UiProductHelper.getApplication(Nature.BP);
        if (app != null)
        {
            newWorkspaceAction = app.getWorkspaceAction();
        }
        openWorkspaceAction = new OpenWorkspaceAction();
        viewer.addPostSelectionChangedListener(builder);
    }

    // Binds the action's keys and registers it as the global handler under its id, so workbench
    // commands such as delete or rename reach it while this view is active. Actions that also
    // listen for selection follow post-selection events from the viewer.
    private void registerGlobalAction(IAction action)
    {
        IViewSite site = getViewSite();

        IActionBars bars = site.getActionBars();
        IKeyBindingService keyBindingService = site.getKeyBindingService();
        keyBindingService.registerAction(action);
        bars.setGlobalActionHandler(action.getId(), action);
        if (action instanceof ISelectionChangedListener)
        {
            viewer.addPostSelectionChangedListener((ISelectionChangedListener) action);
        }
    }

    private void hookDoubleClickAction()
    {
        viewer.addDoubleClickListener(new IDoubleClickListener()
        {
            public void doubleClick(DoubleClickEvent event)
            {
                ModelView.this.doubleClick(event);
            }
        });
    }

    // Only the first selected element is considered, and the element gets the first chance to
    // handle the click. If it does not, the click toggles expansion: an expanded node collapses
    // through all levels (-1), and a collapsed one expands one level. The node is then refreshed.
    public void doubleClick(DoubleClickEvent event)
    {
        IStructuredSelection structuredSelection = (IStructuredSelection) event
                .getSelection();
        Object selection = structuredSelection.getFirstElement();
        if (selection instanceof TreeElement)
        {
            TreeElement treeElement = (TreeElement) selection;

            boolean handled = treeElement.processDoubleClick(getViewSite());
            if (!handled)
            {
                if (viewer.getExpandedState(treeElement))
                {
                    viewer.collapseToLevel(treeElement, -1);
                }
                else
                {
                    viewer.expandToLevel(treeElement, 1);
                }
                viewer.refresh(treeElement);
            }
            else
            {
                // don't want diagrams selected in normal mode
                if (!(treeElement instanceof DiagramTreeElement))
                {
                    viewer.setSelection(structuredSelection);
                }
            }
        }
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    public void setFocus()
    {
        viewer.getControl().setFocus();
    }

    // Makes a just-created element visible, selected and in rename mode. The name filter is
    // reloaded before the refresh so the new element is not filtered out. If the first reveal
    // leaves the selection empty, selection is tried once more. The properties view opens first
    // when "PropertyViewOpenedOnCreation" is set, and rename runs last.
    public void selectAndRenameElement(IElement element)
    {
        nameFilter.refreshFilterContents();
        getViewer().refresh();
        getViewer().setSelection(new StructuredSelection(element),true);
        ISelection treeSelection = getViewer().getSelection();
        if (treeSelection != null)
        {
            if (treeSelection.isEmpty())
            {
                getViewer().setSelection(new StructuredSelection(element),true);
            }
        }
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        if (store.getBoolean("PropertyViewOpenedOnCreation"))
    	{
            propertiesAction.run();
    	}
        renameAction.run();
    }

    /*
     * Given a mixed (plain old TreeElement and GMTreeElement) list, removes the
     * GMTreeElements which aren't draggable from the list. Returns an empty
     * array when both kinds end up selected.
     */
    public TreeElement[] getDraggableElements()
    {
        List<TreeElement> elements = new ArrayList<TreeElement>();
        boolean gmAdded = false;
        boolean eleAdded = false;
        IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();

        for (Object object : selection.toList())
        {
            if (object instanceof ChildGMTreeElement)
            {
                if (((ChildGMTreeElement) object).isDraggable())
                {
                    elements.add((TreeElement) object);
                    gmAdded = true;
                }
            }
            else if (object instanceof TreeElement)
            {
                elements.add((TreeElement) object);
                eleAdded = true;
            }
            // Example: selection [plain A, draggable child B]. After B both flags are true, so the
            // list is cleared and an empty array is returned. Selection [non-draggable child C, A]
            // skips C and returns [A]. Objects that are not TreeElements are ignored.
            if (gmAdded && eleAdded)
            {
                elements.retainAll(Collections.emptyList());
                break;
            }
        }
        TreeElement[] array = new TreeElement[elements.size()];
        return elements.toArray(array);
    }

    /**
     * @return the openDiagramOnClick
     */
    public static boolean isOpenDiagramOnClick()
    {
        return openDiagramOnClick;
    }

    /**
     * @param openDiagramOnClick
     *            the openDiagramOnClick to set
     */
    public static void setOpenDiagramOnClick(boolean openDiagramOnClick)
    {
        ModelView.openDiagramOnClick = openDiagramOnClick;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor
     * #getContributorId()
     */
    @Override
    public String getContributorId()
    {
        // Tabbed property pages for this view use this contributor id to find their tab and
        // section contributions.
        return "com.lanronia.ui.infrastructure.propertyContributor";
    }
    
    
    // The filter counts as on when either the name or the type preference is non-empty, and off if
    // the store is missing. Example: name unset and types "Table" gives true. Nothing is cached,
    // so each title update reads the preferences again.
    private boolean isModelViewFilterOn() {

    	boolean filterOn = false;
    	
    	IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
    	if (store != null) {
    		String nameStr = store.getString("ModelViewFilterName");
    		String typeStr = store.getString("ModelViewFilterTypes");
            
    		if (nameStr != null && nameStr.length() > 0)
    		{
                filterOn = true;
            }
    		else if (typeStr != null && typeStr.length() > 0)
    		{
                filterOn = true;
    		}
    	} 
    	return filterOn;
    }
    
    // Insert creates an element relative to the first selected node. Under a reference object
    // folder, a bindable object is created in that folder, whether the folder itself or one of its
    // children is selected. Other nodes with an IElement go through the type map. Nodes without
    // one do nothing.
    protected void handleInsertKey() 
    {
        ISelection selection = viewer.getSelection();
        if (selection instanceof IStructuredSelection)
        {
            Object object = ((IStructuredSelection) selection).getFirstElement();
            if (object instanceof TreeElement)
            {
                TreeElement treeElement = (TreeElement) object;
                TreeElement parent = treeElement.getParent();
                if (treeElement instanceof ReferenceObjectFolderTreeElement 
                		|| parent instanceof ReferenceObjectFolderTreeElement) 
                {
                    // allow insert of a new bindable object
                	NewBindableAction action = null;
                	if (treeElement instanceof ReferenceObjectFolderTreeElement)
                	{
                		action = new NewBindableAction(treeElement);
                	} else {
                		action = new NewBindableAction(parent);
                	}
                    // The action is enabled explicitly before run, because it is created here
                    // rather than through the menu. The element it created is then revealed and
                    // put into rename.
                    action.enable();
                    action.run();
                    // now rename the created element
                    selectAndRenameElement(action.getCreatedElement());
                } 
                else 
                {
                	Object dataObject = treeElement.getDataObject();
                    if (dataObject instanceof IElement)
                    {
                        IElement element = (IElement) dataObject;
                        specialInsertProcessing(element);
                    }
                }
            }
        }
    }
    
    // Looks up which type to create for the selected element's type. Example: "EDO_Table" maps to
    // "EDO_Column" with display name "Column", and it is created under the table. For
    // "EDO_Column", which maps to itself, useParent is true, so the owner becomes the container
    // and a sibling column is created. Types not in the map do nothing.
    private void specialInsertProcessing(IElement element) 
    {
        initializeInsertMap();
        String eleType = element.getElementType();
        String typeToCreate = insertMap.get(eleType);
        if (typeToCreate != null && typeToCreate.length() > 0) 
        {
            String displayName = insertMap2.get(typeToCreate);
            if (useParent(eleType)) 
            {
                element = (IElement)element.getOwner();
            }
            // The creation runs as a command through ETCommandManager, and the element it returns
            // is then selected and renamed.
            CreateElementCommand command = new CreateElementCommand(element,typeToCreate,displayName);
            ETCommandManager.getInstance().execute(command);
            selectAndRenameElement(command.getCreatedElement());            
        }
    }

    
    // insertMap maps a selected element type to the type to create. insertMap2 maps that created
    // type to the display name passed to the command. Both are filled once, on the first insert.
    private HashMap<String,String> insertMap = new HashMap<String,String>();
    private HashMap<String,String> insertMap2 = new HashMap<String,String>();
    private void initializeInsertMap() {
    	if (insertMap.isEmpty()) 
    	{
            insertMap.put("BPPool","BPLane");
			insertMap2.put("BPLane","Lane");
            insertMap.put("EDO_Entity","EDO_Attribute");
			insertMap2.put("EDO_Attribute","Attribute");
            insertMap.put("EDO_Table","EDO_Column");
			insertMap2.put("EDO_Column","Column");
            insertMap.put("EDO_View","EDO_Column");
            // Several source types share a target, so their display name comes from the single
            // insertMap2 entry for that target.
            insertMap.put("EDO_DataStore","EDO_DataElement");
            insertMap2.put("EDO_DataElement","Data Element");
            insertMap.put("EDO_DataFeed","EDO_DataElement");
            insertMap.put("EDO_Report","EDO_DataElement");
            insertMap.put("EDO_FlatFile","EDO_DataElement");
            // Mapping these child types to themselves makes Insert on a child create a sibling,
            // with useParent moving creation to the owner.
            insertMap.put("EDO_Attribute","EDO_Attribute");
            insertMap.put("EDO_Column","EDO_Column");
            insertMap.put("EDO_DataElement","EDO_DataElement");

            
    	}
    }

    // Tests the type as a substring of the pipe-joined list. For example, "EDO_Column" gives true
    // and "BPPool" gives false. Any text that appears inside this string also gives true.
    private boolean useParent(String type) {
        String str = "EDO_Attribute|EDO_Column|EDO_DataElement";
        if (str.contains(type)) 
        {
            return true;
        } 
        else 
        {
            return false;    
        }
    }
}
