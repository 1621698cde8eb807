/*
 * Shows the contents of one model object or diagram as an editable SWT table inside a GEF
 * graphical editor, and runs undo and redo on the command stack of ETCommandManager. init resolves
 * the shown object and its id and builds the actions. createPartControl then builds the table,
 * viewer, columns, menus, filters and event handlers through initializeGridView and
 * createTableAndViewer. Model, lifetime, diagram, undo/redo and preference events lead back into
 * refresh, executeRefresh or rebuildTable. rebuildTable either resets the viewer input or disposes
 * and recreates the table, and the canRefresh flag gates that path. Deleting the shown object or
 * removing its diagram file closes the editor through a command.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.commons.reflection.ReflectionUtilities;
import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TaggedValue;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseGridViewsCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.export.IExportSource;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.ui.actions.UMFPrintAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.EditorNavigatorHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.UMFCellEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.DeleteTreeElementAction;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.views.model.ModelTreeViewer;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableUtilities;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.CommandStackEventHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.PropertyViewSelectionHandler;

import export.ExportFormat;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gmf.runtime.common.ui.util.PartListenerAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class GridView extends GraphicalEditor implements IGridView, IExportSource, ITabbedPropertySheetPageContributor, ISelectionChangedListener
{
   /**
    * Suffix added to every non-empty title and export file name, so a name "Orders" becomes
    * "Orders: Grid Editor".
    */
   private static String TITLE_TEXT = ": Grid Editor";
   
   /**
    * Length limit passed to StringUtilities.addEllipsis when the tab title is built;
    * getExportFileName does not apply it.
    */
   private static final int MAX_TITLE_LENGTH = 20;
   /**
    * The object taken from the GridViewEditorInput in init; it is the viewer input, the source of
    * the title and the reference for the impact-analysis check in GridViewFilter.
    */
   private Object mCurrent = null;
   protected Composite container;
   protected UMFTable gridViewTable;
   protected UMFTableViewer gridViewTableViewer;
   protected GridViewTableManager gridViewManager;
   private ElementModifiedEventsHandler elementModifiedEventsHandler;
   private ElementLifetimeEventsHandler elementLifetimeEventsHandler;
   private DiagramEventsHandler diagramEventsHandler;
   /**
    * XMI id of the shown element, or unique id of its diagram; it stays null when the input adapts
    * to neither, and then no delete or file-removed event matches it.
    */
   private String mCurrentID;
   private static final String REPORT_HEADING = "Grid Report for ";
   private ElementLabelProvider labelProvider = new ElementLabelProvider();
   private DeleteTreeElementAction deleteAction;
   private PropertiesGridElementAction propertiesAction;
   private UndoRedoHandler undoRedo;
   private PartListener partListener;
   private GridViewAddActionDelegate addAction;
   private GridViewRefreshAction refreshAction;
   private GridViewFilterActionDelegate filterAction;
   private GridViewSortActionDelegate sortAscendingAction;
   private GridViewSortActionDelegate sortDescendingAction;
   /**
    * When true, rebuildTable selects lastElementAdded instead of restoring the previous row
    * indices.
    */
   private boolean selectNewItems;
   /**
    * Set by onElementChildAdded and cleared at the end of every rebuildTable that gets past the
    * canRefresh check.
    */
   private IElement lastElementAdded;
   /**
    * Read from the preference store each time createTableAndViewer runs; it decides whether the
    * owner-draw listeners are installed on the new table.
    */
   private boolean multilineDisplayPreference = false;
   /**
    * Gate checked by rebuildTable and by the event handlers; refresh and executeRefresh do not
    * consult it.
    */
   private boolean canRefresh = true;
   

   public GridView()
   {
      super();
      // The edit domain is given the shared ETCommandManager stack, so undo and redo in this
      // editor act on the same commands that ETCommandManager executes, such as the refresh and
      // close commands below.
      setEditDomain(new DefaultEditDomain(this));
      getEditDomain().setCommandStack(ETCommandManager.getInstance().getCommandStack());
   }

   /**
    * Passes the focus request to the table.
    */
   @Override
   public void setFocus()
   {
      super.setFocus();
      // The table takes focus explicitly after the superclass, so keyboard input reaches the key
      // listener built in createTableAndViewer.
      gridViewTable.forceFocus();
   }

   /**
    * Sets the site and input for this editor and registers its actions.
    * 
    * @param site 
    * @param input 
    */
   @Override
   public void init(IEditorSite site, IEditorInput input) throws PartInitException
   {
      super.init(site, input);

      // Only a GridViewEditorInput supplies the shown object; any other input leaves mCurrent
      // null.
      if (input instanceof GridViewEditorInput)
      {
         mCurrent = ((GridViewEditorInput)input).getObject();
         if(mCurrent instanceof IAdaptable)
         {
            IElement element = ((IAdaptable)mCurrent).getAdapter(IElement.class);
            IProxyDiagram proxyDiagram = ((IAdaptable)mCurrent).getAdapter(IProxyDiagram.class);
            // The element id wins when both adapters exist; the diagram id is used only when no
            // IElement adapter is found.
            if (element != null) {
               mCurrentID = element.getXMIID();
            }
            else if (proxyDiagram != null)
            {
               mCurrentID = proxyDiagram.getUniqueId(); 
            }
         }
      }

      setPartName(getTitle());

      ActionRegistry registry = getActionRegistry();
      IActionBars bars = site.getActionBars();
      
      // Undo and redo are bound to the actions already held in the registry, and those act on the
      // shared command stack set in the constructor.
      String id = ActionFactory.UNDO.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));
      id = ActionFactory.REDO.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));

      // Delete is both registered and installed as the global handler, so the workbench Delete
      // command and the table's DEL key run the same action.
      id = ActionFactory.DELETE.getId();
      deleteAction = new DeleteTreeElementAction(this);
      registry.registerAction(deleteAction);
      bars.setGlobalActionHandler(id, deleteAction);
      
      propertiesAction = new PropertiesGridElementAction(this);
      registry.registerAction(propertiesAction);
      
      // The delegates are bound to this editor with a null action argument. The sort delegates
      // also become selection listeners on the viewer later, so they must exist before
      // createTableAndViewer runs.
      addAction = new GridViewAddActionDelegate();
      addAction.setActiveEditor(null,this);
      refreshAction = new GridViewRefreshAction(this);
      
      filterAction = new GridViewFilterActionDelegate();
      filterAction.setActiveEditor(null, this);
       
      sortAscendingAction = new GridViewSortActionDelegate("Ascending");
      sortAscendingAction.setActiveEditor(null, this);
      sortDescendingAction = new GridViewSortActionDelegate("Descending");
      sortDescendingAction.setActiveEditor(null, this);

      // Registered here and revoked in dispose; it rebuilds the table after every undo or redo on
      // the stack.
      undoRedo = new UndoRedoHandler(null);
      undoRedo.register();
   }
   
   /**
    * Creates the top level Composite, sets its layout and initializes the GridView.
    *
    * @param parent 
    */
   public void createPartControl(Composite parent)
   {
      // create the top level container that holds all the controls on the page
      container = new Composite(parent, SWT.NONE);

      // A single column with zero margins lets the table, whose layout data fills both directions,
      // take the whole editor area.
      GridLayout layout = new GridLayout(1, true);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      container.setLayout(layout);

      initializeGridView();
      
      // Arrow-key handling is attached only after initializeGridView has created the table it
      // needs.
      EditorNavigatorHelper.registerArrowKeys(gridViewTable, this);
   }


   /**
    * Initialize the GridView, create sub controls and set the layout
    */
   public void initializeGridView()
   {
      // A fresh manager is made on every call, so a rebuild that reinitializes discards column
      // state held by the old manager.
      gridViewManager = new GridViewTableManager();

      IWorkbenchWindow window = getSite().getWorkbenchWindow();
      IPartService partService = window.getPartService();
      // Any earlier listener is removed first, so repeated calls keep one part listener. The new
      // one has a fresh isInitialized flag, so the next activation stretches the rebuilt columns
      // again.
      if (partListener != null)
      {
         partService.removePartListener(partListener);
      }
      partListener = new PartListener();
      partService.addPartListener(partListener);
      InfrastructurePlugin.getDefault().getPluginPreferences().addPropertyChangeListener(propertyChangeListener);
      
      createTableAndViewer();

      // we want to fill the table on startup
      stretchColumnsToFillTable();

      // select the first row, if any
      if (gridViewTable.getItemCount() > 0)
      {
         // Row 0 is selected only when the table has items; an empty table leaves no selection.
         gridViewTable.select(0);
      }
   }

   /**
    * Creates the table and viewer.
    */
   public void createTableAndViewer()
   {
      int tableStyle = (SWT.FULL_SELECTION | SWT.BORDER);
      gridViewTable = new UMFTable(container, tableStyle);
      
      // An empty tooltip is set on the table itself instead of leaving it unset.
      gridViewTable.setToolTipText("");

      // set the basic appearance for the table
      gridViewTable.setLinesVisible(true);
      gridViewTable.setHeaderVisible(true);
      gridViewTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      gridViewTable.addKeyListener(new KeyAdapter()
      {
         @Override
         public void keyPressed(KeyEvent e)
         {
            // INSERT, F2, F5 and DEL are matched by key code, while Enter is matched by the typed
            // character.
            int keyCode = e.keyCode;
            // "Insert" runs the "Add Action"
            if (keyCode == SWT.INSERT)
            {
               addAction.run(null);
            }else if (e.keyCode == SWT.F2)
            {
               gridViewTable.enterEditMode();
            }else if (e.keyCode == SWT.F5)
            {
               refreshAction.run();
            }
            else if (e.keyCode == SWT.DEL)
            {
               deleteAction.run();
                  // doit is cleared so that, once the delete action has run, the key is not
                  // handled further by the widget.
                  e.doit = false;
            }
            else if (e.character == SWT.CR)
            {
               // getSelectionIndex returns -1 with no selection, which makes this 0, and the check
               // below then ignores Enter. With 5 rows and row 4 selected, 5 reaches the count and
               // wraps to row 0.
               int selection = gridViewTable.getSelectionIndex()+1;
               
               // if trying to advance past end of items, then loop back to top.
               if (selection != 0)
               {
                  if (selection >= gridViewTable.getItemCount())
                  {
                     selection = 0;
                  }

                  TableItem item = gridViewTable.getItem(selection);
                  Object data = item.getData();
                  // An ordinary row is simply selected. A row holding a GridViewAddableItem is
                  // edited directly in column 0 instead, with its UMFCellEditor activated first.
                  if (!(data instanceof GridViewItem) || !(((GridViewItem) data).getElement() instanceof GridViewAddableItem))
                  {
                     gridViewTable.setSelection(selection);
                  }
                  else
                  {
                     CellEditor editor = gridViewTableViewer.getCellEditors()[0];
                     if (editor instanceof UMFCellEditor)
                     {
                        ((UMFCellEditor) editor).doActivate();
                     }
                     gridViewTableViewer.editElement(data, 0);
                  }
               }
            }
         }
      });
      
      gridViewTable.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseDoubleClick(MouseEvent e)
         {
            openPropertiesForSelected();
         }
      });

      IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
      multilineDisplayPreference = store.getBoolean("GridViewDisplayAsMultiline");
      addPaintListener();
      
      // GraphicalEditor's viewer is created with the table as parent; initializeGraphicalViewer is
      // a no-op here, so the rows come only from the table viewer built next.
      createGraphicalViewer(gridViewTable);
      
      gridViewTableViewer = new UMFTableViewer(gridViewTable);
      
      gridViewTable.setViewer(gridViewTableViewer);
      
      // The table viewer becomes the site's selection provider, so the property view and other
      // workbench parts follow row selection in this table.
      getEditorSite().setSelectionProvider(gridViewTableViewer);
      gridViewTableViewer.addSelectionChangedListener(this);
      gridViewTableViewer.addSelectionChangedListener(sortAscendingAction);
      gridViewTableViewer.addSelectionChangedListener(sortDescendingAction);
      
      gridViewTable.setGraphicalEditor(this);

      gridViewManager.setTable(gridViewTable);
      gridViewManager.setViewer(gridViewTableViewer);

      // The shared handler is pointed at the viewer of the table built most recently.
      PropertyViewSelectionHandler.INSTANCE.setTableViewer(gridViewTableViewer);

      // Columns are derived from the elements the content provider returns for mCurrent before the
      // viewer has an input, so availability and columns match the rows shown once setInput runs.
      Object[] elements = gridViewManager.getContentProvider().getElements(mCurrent);
      gridViewManager.updateColumnAvailability(elements);

      // adds columns to the current table.
      gridViewManager.addColumns(elements, this);

      MenuManager menuMgr = new MenuManager("#PopupMenu");

      // With remove-all-when-shown the menu is emptied before each display and refilled by
      // fillContextMenu, so entries reflect the current add-action state.
      menuMgr.setRemoveAllWhenShown(true);
      menuMgr.addMenuListener(new IMenuListener()
      {
         public void menuAboutToShow(IMenuManager manager)
         {
            fillContextMenu(manager);
         }
      });
      Menu menu = menuMgr.createContextMenu(gridViewTableViewer.getControl());

      gridViewTableViewer.getControl().setMenu(menu);

      // Registering the menu with the site lets other contributions join it at the "additions"
      // separator that fillContextMenu appends.
      getSite().registerContextMenu(menuMgr, gridViewTableViewer);
  
      gridViewTableViewer.setContentProvider(gridViewManager.getContentProvider());
      gridViewTableViewer.setLabelProvider(gridViewManager.getLabelProvider());
      gridViewTableViewer.setColumnProperties(gridViewManager.getColumnProperties());
      
      // sorting is only applied when items cannot be added
      if(!addAction.isEnabled())
      {
         gridViewTableViewer.setSorter(new GridViewSorter());
      }
      
      setupFilters();
      
      // In a read-only workspace no cell editors or modifier are set, so cells cannot be edited in
      // place.
      if (!ProductHelper.isWorkspaceReadOnly(this))
      {
         gridViewTableViewer.setCellEditors(gridViewManager.getCellEditors());
         gridViewTableViewer.setCellModifier(gridViewManager.getCellModifier());
      }
      // The input is set only after providers, sorter, filters and editors are in place, so the
      // first population already uses all of them.
      gridViewTableViewer.setInput(mCurrent);
      
      applyFormatting();
      container.layout(true, true);

      // Handlers from an earlier build are revoked before new ones are registered, so rebuilding
      // the table does not leave duplicate registrations with the dispatchers.
      if(elementModifiedEventsHandler != null)
      {
         ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedEventsHandler);
      }
      if (elementLifetimeEventsHandler != null)
      {
         ElementLifeTimeEventDispatcher.INSTANCE.revoke(elementLifetimeEventsHandler);
      }
      if (diagramEventsHandler != null)
      {
         DiagramEventDispatcher.INSTANCE.revoke(diagramEventsHandler);
      }
      elementModifiedEventsHandler = new ElementModifiedEventsHandler();
      ElementModifiedEventDispatcher.INSTANCE.register(elementModifiedEventsHandler);
      elementLifetimeEventsHandler = new ElementLifetimeEventsHandler();
      ElementLifeTimeEventDispatcher.INSTANCE.register(elementLifetimeEventsHandler);
      diagramEventsHandler = new DiagramEventsHandler();
      DiagramEventDispatcher.INSTANCE.register(diagramEventsHandler);
      
      updateTabText();
   }
   
   /**
    * Either resets the viewer input on the existing table, or disposes the table and builds a new
    * one. reinitialize is read only when disposeOld is true: it chooses the full
    * initializeGridView, with a new manager and part listener, over createTableAndViewer alone.
    */
   public void rebuildTable(final boolean disposeOld, final boolean reinitialize)
   {
      // if refreshability is turned off, never refresh
      if (!canRefresh())
      {
         return;
      }
      
      // Indices are saved before the table is disposed; after a rebuild they are reapplied by
      // position, so row 2 stays selected even if a different element is now in row 2.
      int[] selection = gridViewTable.getSelectionIndices();
      
      if (disposeOld)
      {
         gridViewTable.dispose();
         if (reinitialize)
         {
            initializeGridView();
         }
         else
         {
            createTableAndViewer();
         }
      }
      else
      {
         gridViewTableViewer.setInput(mCurrent);
      }
      
      // When the added element is not found in the new rows, selectLastAdded selects nothing, and
      // the saved indices are not restored either.
      if (lastElementAdded != null && selectNewItems)
      {
         selectLastAdded();
      }
      else
      {
         gridViewTable.setSelection(selection);         
      }
      lastElementAdded = null;
      
      refresh();
   }
   
   /**
    * Refreshes the current display
    *
    */
   public void refresh()
   {
      // The refresh runs as a RefreshGridViewCommand through ETCommandManager; formatting and
      // layout follow because refreshed items can lose their per-cell formatting.
      Command command = new RefreshGridViewCommand(gridViewTableViewer);
      ETCommandManager.getInstance().execute(command);
      
      applyFormatting();
      container.layout(true, true);
   }
   
   public void executeRefresh()
   {
      // Builds a command whose executeRefresh hook does not refresh at once but posts refresh to
      // the GUI thread asynchronously.
      ETRefreshCommand command = new ETRefreshCommand()
      {
         public void executeRefresh()
         {
            GuiThreadRunner.asyncExec(new Runnable()
            {
               public void run()
               {
                  // By the time the posted runnable runs, the table may already have been disposed
                  // by a rebuild or by closing the editor, so it returns without touching it.
                  if (gridViewTable.isDisposed())
                  {
                     return;
                  }

                  refresh();
               }
            });
         }
      };
      
      // the refresh is marked as ignored by the command manager
      command.setIgnored(true);
      ETCommandManager.getInstance().execute(command);
      
   }

   /**
    * Provides a property sheet page for this editor; other adapters are left to the super class.
    * 
    * @param adapter 
    * @return 
    */
   @Override
   public Object getAdapter(Class adapter)
   {
      // Each request builds a new MultiInstancePropertySheetPage for this editor.
      if (adapter == IPropertySheetPage.class) 
      {
         return new MultiInstancePropertySheetPage(this);
      }

      return super.getAdapter(adapter);
   }

   /**
    * Updates the table columns to reflect the new order. (user reordered)
    */
   public void updateColumnOrder()
   {
      gridViewManager.updateColumnOrder();
   }
   /**
    * Returns false always, so saving stays disabled for gridviews.
    * 
    * @return 
    * @see org.eclipse.ui.part.WorkbenchPart#isDirty()
    */
   public boolean isDirty()
   {
      return false;
   }
   
   /**
    * Returns the current title of the gridview.
    * 
    * @return String
    */
   public String getTitle()
   {
      // An empty name yields an empty title without the suffix. Otherwise line breaks become
      // spaces, the text is shortened by addEllipsis against MAX_TITLE_LENGTH, and ": Grid Editor"
      // is appended.
      String name = calculateName();
      if (name.length() > 0)
      {
         // change any CRLF to a space
         name = ParagraphConverter.replaceAllCrLf(name, " ");
         
         name = StringUtilities.addEllipsis(name, MAX_TITLE_LENGTH);

         name = name + TITLE_TEXT;
      }

      return name;
   }
   
   /**
    * @see com.lanronia.ui.infrastructure.export.IExportSource#getExportFileName()
    */
   public String getExportFileName()
   {
      // Same steps as getTitle without the length limit, so a long name keeps its full text in the
      // export file name.
      String name = calculateName();
      if (name.length() > 0)
      {
         // change any CRLF to a space
         name = ParagraphConverter.replaceAllCrLf(name, " ");

         name = name + TITLE_TEXT;
      }

      return name;
   }
   
   /**
    * Calculates the name of the current Gridview.
    * 
    * @return String
    */
   private String calculateName()
   {
      String name = "";
      try
      {
         // Node and diagram parts are named through their INamed or IProxyDiagram adapters; any
         // other object is named only if it has a getDisplayString method, found and invoked by
         // reflection.
         if (mCurrent instanceof NodePart)
         {
            name = ((INamed)((NodePart)mCurrent).getAdapter(INamed.class)).getName();
         }
         else if (mCurrent instanceof DiagramPart)
         {
            name = ((IProxyDiagram)((DiagramPart)mCurrent).getAdapter(IProxyDiagram.class)).getName();
         }
         else
         {
            // try the getDisplayString getter
            Method m = ReflectionUtilities.supportsMethod(mCurrent, "getDisplayString");
            if (m != null)
            {
               name = (String) ReflectionUtilities.invokeGetMethod(mCurrent, m);
            }
         }        
      }
      catch (Exception e)
      {
         // return whatever name was found so far
      }
      // When an adapter is null, a cast fails or the reflective call throws, the exception is
      // swallowed and the name found so far, initially empty, is returned.
      return name;
   }

   /**
    * Revokes the event handlers and listeners before disposing the editor.
    */
   @Override
   public void dispose()
   {
      // Handlers and listeners are released first, inside try, so super.dispose runs in finally
      // even when one of the releases throws.
      try
      {
         ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedEventsHandler);
         elementModifiedEventsHandler = null;
         ElementLifeTimeEventDispatcher.INSTANCE.revoke(elementLifetimeEventsHandler);
         elementLifetimeEventsHandler = null;
         DiagramEventDispatcher.INSTANCE.revoke(diagramEventsHandler);
         diagramEventsHandler = null;

         IWorkbenchWindow window = getSite().getWorkbenchWindow();
         window.getPartService().removePartListener(partListener);
         
         InfrastructurePlugin.getDefault().getPluginPreferences().removePropertyChangeListener(propertyChangeListener);
         
         undoRedo.revoke();
      }
      finally
      {
         super.dispose();
      }
   }

   public void doSave(IProgressMonitor progressMonitor)
   {
      // do nothing on save
   }

   /**
    * @param exporter 
    * @see com.lanronia.ui.infrastructure.export.IExportSource#export(com.lanronia.ui.infrastructure.export.ExportManager)
    */
   public void export(ExportManager exporter)
   {
      exporter.export(this, getReportHeading());
   }

   /**
    * The zoom range and decrement are ignored; the table is exported exactly as in the
    * one-argument form.
    */
   public void export(ExportManager exporter, int startZoomPercent, int endZoomPercent, int decrement)
   {
      exporter.export(this, getReportHeading());
   }

   /**
    * @return 
    * @see com.lanronia.ui.infrastructure.export.IExportSource#getReportHeading()
    */
   public String getReportHeading()
   {
      // Only a TreeElement input gets a heading naming its data object through the label provider;
      // every other input gets the fixed "Grid Editor".
      if (mCurrent instanceof TreeElement)
      {
         return REPORT_HEADING + labelProvider.getText(((TreeElement) mCurrent).getDataObject());
      }

      return "Grid Editor";
   }
   
   /**
    * @return the table of this gridview
    */
   public UMFTable getGridViewTable()
   {
      return gridViewTable;
   }

   /**
    * @return the table viewer of this gridview
    */
   public UMFTableViewer getGridViewTableViewer()
   {
      return gridViewTableViewer;
   }

   /**
    * @return the available columns, or none if the gridview has not been initialized
    */
   public GridViewColumn[] getAvailableColumns()
   {
      // in case anybody is using this method before the gridview is open
      if (gridViewManager == null)
      {
         // Before initializeGridView has run there is no manager, so an empty array is returned
         // instead of failing.
         return new GridViewColumn[0];
      }
      return gridViewManager.getAvailableColumns();
   }
   
   /**
    * @return 
    * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
    */
   public String getContributorId()
   {
      return "com.lanronia.ui.infrastructure.propertyContributor";
   }

   /**
    * Returns the top level id of the first table item that adapts to an element.
    */
   public String getElementToplevelXMIID()
   {
      // Items are scanned in table order and the first one adapting to IElement decides; null is
      // returned for an empty table or when no item adapts.
      TableItem[] items = gridViewTable.getItems();
      for (TableItem item : items)
      {
         Object element = item.getData();
         if (element instanceof IAdaptable)
         {
            element = ((IAdaptable)element).getAdapter(IElement.class);
            if(element != null)
            {
               return ((IElement)element).getTopLevelId();
            }
         }
      }
      
      return null;
   }
   
   /**
    * Opens the Properties dialog for the currently selected element.
    */
   public void openPropertiesForSelected()
   {
      propertiesAction.run();
   }

   /**
    * Forwards the selection change to all registered actions that listen to selections.
    * 
    * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged
    */
   public void selectionChanged(SelectionChangedEvent event)
   {
      // Only actions held in the registry are notified here; the sort delegates are not in the
      // registry and receive selection events directly as viewer listeners.
      Iterator iter = getActionRegistry().getActions();

      while (iter.hasNext())
      {
         Object action = iter.next();
         if (action instanceof ISelectionChangedListener)
         {
            ISelectionChangedListener listener = (ISelectionChangedListener) action;
            listener.selectionChanged(event);
         }
      }
   }

   /**
    * @see com.lanronia.ui.infrastructure.export.IExportSource#getExportTypes()
    */
   public ExportFormat[] getExportTypes()
   {
      return new ExportFormat[] { ExportFormat.CSV, ExportFormat.HTML, ExportFormat.PDF, ExportFormat.RTF };
   }
   
   /**
    * Determines if new items added to the gridview
    * should automatically be selected.
    * 
    * @param selectNewItems
    */
   public void setSelectNewItems(boolean selectNewItems)
   {
      this.selectNewItems = selectNewItems;
   }

   /**
    * Returns the current object that has been set via the init() method call.
    * 
    * @return (Object) The current object.
    */
   protected Object getCurrent()
   {
      return mCurrent;
   }
   
   /* (non-Javadoc)
    * @see org.eclipse.gef.ui.parts.GraphicalEditor#initializeGraphicalViewer()
    */
   @Override
   protected void initializeGraphicalViewer()
   {
      // noOp - the viewers are created in createTableAndViewer
   }
   
   @Override
   protected void createActions()
   {
      super.createActions();

      // A UMFPrintAction is added to the registry after the actions created by the superclass.
      ActionRegistry registry = getActionRegistry();
      IAction action;

      action = new UMFPrintAction(this);
      registry.registerAction(action);
   }

   /**
    * Fills the context menu of the table.
    */
   protected void fillContextMenu(IMenuManager menu)
   {
      // Pending events are processed before the menu is built, so the manager builds its entries
      // from the state those events leave behind.
      GuiThreadRunner.flushEventQueue();//forces pending events to be processed first.
      gridViewManager.createContextMenu(menu, this);

      menu.add(new Separator("sortGroup")); //$NON-NLS-1$
      menu.add(sortAscendingAction);
      menu.add(sortDescendingAction);

      menu.add(new Separator("customizeGroup")); //$NON-NLS-1$
      menu.add(filterAction);
      
      menu.add(new Separator("actionGroup")); //$NON-NLS-1$
      // The add entry appears only while the add delegate is enabled; the other entries are always
      // added, grouped by the named separators.
      if(addAction != null && addAction.isEnabled())
      {
         menu.add(addAction);
      }      
      menu.add(deleteAction);      
      
      menu.add(new Separator("com.lanronia.ui.propertiesGroup")); //$NON-NLS-1$      
      menu.add(refreshAction);
      menu.add(propertiesAction);
      // The trailing "additions" separator is where contributions registered through
      // registerContextMenu are placed.
      menu.add(new Separator("additions")); //$NON-NLS-1$
   }
      
   /**
    * Stretch the columns of the table to fill the width of the table
    */
   private void stretchColumnsToFillTable()
   {
      // A table disposed by a rebuild is skipped, because the part listener can call this after
      // its table is gone.
      if(gridViewTable.isDisposed())
      {
         return;
      }
      
      TableUtilities util = new TableUtilities();
      // Columns are first sized proportionately to the container, and the fixed rules below then
      // override specific columns by header text.
      util.resizeColumnsProportionately(container, gridViewTable, gridViewTableViewer);

      // the description and notes columns share the width left over by the other columns
      TableColumn notesColumn = null;
      TableColumn descriptionColumn = null;
      int neededWidth = 0;
      int tableWidth = gridViewTable.getBounds().width;
      
      // leave room for the table border and grid lines
      tableWidth -= 10;

      for (TableColumn column : gridViewTable.getColumns())
      {
         String columnTitle = column.getText();
         
         if (columnTitle.equals("Object Type"))
         {
            column.pack();
         }
         
         if (columnTitle.equals("Name"))
         {
            // give the column a little more space than just for the text
            column.pack();
            column.setWidth(column.getWidth() + 10);
         }
         
         // give a few extra pixels so that text can fit in text editor after column shift.
         if (columnTitle.equals("Type"))
         {
            column.pack();
            // The Type column is sized to the width of the text "<Unavailable>" in the table font,
            // plus 20, regardless of what pack produced.
            int textWidth = FigureUtilities.getTextWidth("<Unavailable>", gridViewTable.getFont());
            column.setWidth(textWidth + 20);
         }
      
         // if we have wide description/notes columns, resize them instead of the smaller ones
         if (columnTitle.equals("Notes"))
         {
            notesColumn = column;
         }
         else if (columnTitle.equals("Description"))
         {
            descriptionColumn = column;
         }
         else
         {
            // Notes and Description are left out of the total, so the leftover width is shared
            // only between them.
            neededWidth += column.getWidth();
         }
      }
      
      // The split runs only when both Notes and Description are present; with just one of them its
      // width stays as sized above.
      if (descriptionColumn != null && notesColumn != null)
      {
         int remainingWidth = (tableWidth - neededWidth) / 2;

         if (descriptionColumn.getWidth() < remainingWidth)
         {
            descriptionColumn.setWidth(remainingWidth);
         }

         if (notesColumn.getWidth() < remainingWidth)
         {
            notesColumn.setWidth(remainingWidth);
         }
      }
   }

   /**
    * Apply any custom formatting.
    */
   private void applyFormatting()
   {
      for (TableItem item : gridViewTable.getItems())
      {
         // The header text of each column is passed to the manager as the column property,
         // together with the column index and the item.
         for (int i = 0; i < gridViewTable.getColumns().length; i++)
         {
            String columnProperty = gridViewTable.getColumns()[i].getText();
            gridViewManager.applyFormatting(columnProperty, i, item);
         }
      }
   }
   
   private void selectLastAdded()
   {
      // find last added item and select it.
      for (int i = 0; i < gridViewTable.getItemCount(); i++)
      {
         TableItem item = gridViewTable.getItems()[i];
         if (item.getData() instanceof GridViewItem)
         {
            // Matches by identity against the element inside each GridViewItem and selects only
            // the first match.
            if (((GridViewItem)item.getData()).getElement() == lastElementAdded)
            {
               gridViewTable.select(i);
               break;
            }
         }
      }
   }
   
   /**
    * This method updates the title for the tab if there are customized columns.
    */
   private void updateTabText()
   {
      // if any fields are customized, then add some text to indicate this
      String customized = "";
      // The marker is added when any column's visibility differs from its default; a null manager
      // leaves the plain title.
      if (gridViewManager != null)
      {
         for (GridViewColumn column : gridViewManager.getAvailableColumns())
         {
            if (column.isVisible() != column.isVisibleByDefault())
            {
               customized = " (Customized)";
            }
         }
      }
      setPartName(getTitle() + customized);
   }

   private void setupFilters()
   {
      // Without an open model view no filters are added; otherwise each of its filters is wrapped,
      // so grid items are unwrapped before the model filter sees them.
      ModelView modelView = UiProductHelper.getModelView();
      if (modelView == null)
      {
         return;
      }
      ModelTreeViewer viewer = modelView.getViewer();
      ViewerFilter[] filters = viewer.getFilters();
      for (ViewerFilter filter : filters)
      {
         gridViewTableViewer.addFilter(new GridViewFilter(filter));
      }
   }

   /**
    * Adds owner-draw listeners for multiline display, if that preference is set.
    */
   private void addPaintListener()
   {
      // The listeners are installed only when the preference was true at table creation; later
      // preference changes do not add or remove them.
      if (multilineDisplayPreference)
      {
         Listener paintListener = new Listener()
         {
            public void handleEvent(Event event)
            {
               switch (event.type)
               {
                  case SWT.MeasureItem:
                  { 
                     TableItem item = (TableItem) event.item;
                     String text = item.getText(event.index);
                     Point size = event.gc.textExtent(text);
                     event.width = size.x;
                     if (multilineDisplayPreference)
                     {
                        // A text extent 13 high is raised to 23. Then 10 is added and the result
                        // is capped at 75, so a height of 13 gives 33, 40 gives 50 and 70 gives
                        // 75.
                        if (size.y == 13)
                        {
                           size.y = 23;
                        }
                        event.height = Math.min(size.y + 10, 75);
                     }
                     else
                     {
                        event.height = size.y;
                     }
                     break;
                  }
                  case SWT.PaintItem:
                  {
                     TableItem item = (TableItem) event.item;
                     String text = item.getText(event.index);
                     int offset = 0;
                     // Text is drawn transparently at the cell origin, so it is drawn over the row
                     // background with no fill of its own.
                     event.gc.drawText(text, event.x, event.y + offset, true);
                     
                     break;
                  }
                  case SWT.EraseItem:
                  {
                     // Clearing FOREGROUND stops SWT from drawing the cell text itself, leaving
                     // the text to the PaintItem branch.
                     event.detail &= ~SWT.FOREGROUND;
                     break;
                  }
               }
            }
         };
         gridViewTable.addListener(SWT.MeasureItem, paintListener);
         gridViewTable.addListener(SWT.PaintItem, paintListener);
         gridViewTable.addListener(SWT.EraseItem, paintListener);
      }
   }
   
   protected class GridViewFilter extends ViewerFilter
   {
      private ViewerFilter realFilter;
      
      /**
       * Wraps a filter of the model view.
       * 
       * @param filter 
       */
      public GridViewFilter(ViewerFilter filter)
      {
         super();
         realFilter = filter;
      }

      /* Rejects elements that are not shown in a gridview, otherwise defers to the wrapped filter.
       * 
       * @param viewer 
       * @param parentElement 
       * @param element 
       * @return 
       * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
       */
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
         // The wrapped element replaces the GridViewItem both for the rejection check and for the
         // delegated filter call.
         if (element instanceof GridViewItem)
         {
            element = ((GridViewItem) element).getElement();
         }
         // Intercept to handle a few filters that we don't want to even try to display
         if (element instanceof IElement)
         {
            IElement ele = (IElement) element;
            if (isInvalidForGridView(ele))
            {
               return false;
            }
         }
         return realFilter.select(viewer, parentElement, element);
      }
      
      private boolean isInvalidForGridView(IElement element)
      {
         boolean isIADiagram = false;
         // The shown object counts as an impact-analysis diagram only when it adapts to a proxy
         // diagram of the IMPACTANALYSIS_DIAGRAM kind.
         IProxyDiagram proxy = ((IAdaptable)mCurrent).getAdapter(IProxyDiagram.class);
         if (proxy != null)
         {
            isIADiagram = proxy.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM;
         }
         
         // Element types ending in "Trigger", and EDO_Column, EDO_Attribute and EDO_DataElement,
         // are rejected except on impact-analysis diagrams. Package is always rejected. BPProcess
         // follows the ShowProcessInApp preference, and it is checked before the binding and
         // mapping tests.
         String type = element.getElementType();
         if (!isIADiagram && type.endsWith("Trigger"))
         {
            // exclude Triggers for all diagrams except IA
            return true;
         }
         // exclude packages
         if(type.equals("Package")) {
             return true;
         }
         
         if (!isIADiagram && (type.equals("EDO_Column") || type.equals("EDO_Attribute") || type.equals("EDO_DataElement")))
         {
            return true;
         }
         if (type.equals("BPProcess"))
         {
            Preferences pluginStore = InfrastructurePlugin.getDefault().getPluginPreferences();
            boolean showProcessInAppDiagrams = pluginStore.getBoolean("ShowProcessInApp");
            return !showProcessInAppDiagrams;
         }
         else if (element instanceof IBinding)
         {
            return true;
         }
         else if (element instanceof IMapping)
         {
            return true;
         }
         return false;
      }
   }

   /**
    * Handles modified events that occur so that we can update our GridView if the model changes underneath us.
    */
   protected class ElementModifiedEventsHandler extends ElementModifiedEventsAdapter
   {
      public void onElementModified(IVersionableElement element, String rawName)
      {
         if (element instanceof TaggedValue)
         {
            element = ((TaggedValue)element).getOwner();
         }
         
         // While an addable row is being edited, a refresh is skipped so that the open cell editor
         // is not disturbed.
         Object elementBeingModified = gridViewManager.getBeingModifiedElement();
         // no refresh while an addable item is being edited
         boolean inEditMode = elementBeingModified instanceof GridViewAddableItem;
         
         if (!inEditMode && canRefresh())
         {
            executeRefresh();
         }
      }


      public void onElementChildAdded(IElement parent, IElement oldParent, IElement newChild)
      {
         // don't consider tagged values and bindings
         if (newChild instanceof TaggedValue || newChild instanceof IBinding)
         {
            return;
         }
         
         // Recorded before the canRefresh check, so rebuildTable can select the new child when
         // selectNewItems is set.
         lastElementAdded = newChild;
         
         Object elementBeingModified = gridViewManager.getBeingModifiedElement();
         // the table is only recreated when no addable item is being edited
         boolean inEditMode = elementBeingModified instanceof GridViewAddableItem;
         if (canRefresh())
         {
            // Disposes and rebuilds the table only when no addable row is being edited; during
            // such an edit only the input is reset, keeping the existing table and its editor.
            rebuildTable(!inEditMode, true);
            executeRefresh();
         }
      }
   }
   
   /**
    * Listens to when a delete model element event occurs so, if need be, we can close open windows
    * deleted underneath us.
    */
   protected class ElementLifetimeEventsHandler extends ElementLifeTimeEventsAdapter
   {
      public void onElementDeleted(IVersionableElement element)
      {
         // mCurrentID may be null, in which case equals returns false and no close is issued; the
         // refresh still runs when allowed.
         if (element.getXMIID().equals(mCurrentID))
         {
            CloseGridViewsCommand command = new CloseGridViewsCommand(GridView.this);
            ETCommandManager.getInstance().execute(command);
         }

         if (canRefresh())
         {
            executeRefresh();
         }
         
      }
   }
   
   /**
    * Handles the diagram events that occur so that we can update our GridView if the diagram
    * elements change underneath us.
    */
   protected class DiagramEventsHandler extends DiagramEventsAdapter
   {
      @Override
      public void onDiagramElementAdded(IProxyDiagram diagram, IPresentationElement element, Object newParent)
      {
         // Any diagram element addition, regardless of which diagram it is in, rebuilds the whole
         // table, while a removal only refreshes the existing rows.
         rebuildTable(true, true);
      }
      
      @Override
      public void onDiagramElementRemoved(IProxyDiagram diagram, IPresentationElement element, Object oldParent)
      {
         refresh();
      }
      
      @Override
      public void onDiagramPropertyChanged(IProxyDiagram diagram, DiagramProperty property, String oldValue, String newValue)
      {
         if (property == DiagramProperty.NAME)
         {
            // Only a name change of the diagram changes the tab title; other properties are
            // ignored.
            setPartName(getTitle());
         }
      }

      @Override
      public void onDiagramFileRemoved(String fullFilePath, String diagramId)
      {
         if (diagramId.equals(mCurrentID))
         {
            CloseGridViewsCommand command = new CloseGridViewsCommand(GridView.this);
            ETCommandManager.getInstance().execute(command);
         }
      }
   }
   
   /**
    * Is responsible for post-processing steps required for undo and redo
    * operations.
    *
    */
   protected class UndoRedoHandler extends CommandStackEventHandler
   {
      public UndoRedoHandler(ISelection selection)
      {
         super(selection);
      }
      
      @Override
      public void stackChanged(CommandStackEvent event)
      {
         // Both undo and redo of any command on the shared stack lead to a full rebuild, because
         // the undone or redone change may add or remove rows.
         if (isPostRedo(event) || isPostUndo(event))
         {
            rebuildTable(true, true);
         }
      }
      
   }

   /**
    * Stretches the columns the first time the gridview is activated.
    */
   protected class PartListener extends PartListenerAdapter
   {
      /**
       * Set only after a stretch that completes without throwing; a failed attempt is retried on
       * the next activation.
       */
      private boolean isInitialized = false;

      @Override
      public void partActivated(IWorkbenchPart part)
      {
         // stretching the columns only works once the controls are displayed,
         // so it is done on the first activation of this gridview
         if (part == GridView.this)
         {
            if (!isInitialized)
            {
               try
               {
                  // Redraw is suspended during the resize and restored in finally, so the columns
                  // do not flicker and painting resumes even on failure.
                  container.setRedraw(false);

                  stretchColumnsToFillTable();

                  isInitialized = true;
               }
               finally
               {
                  container.setRedraw(true);
               }
            }
         }
      }
   }
   
   private Preferences.IPropertyChangeListener propertyChangeListener = new Preferences.IPropertyChangeListener()
   {
      public void propertyChange(Preferences.PropertyChangeEvent event)
      {
         String prop = event.getProperty();
         
         // if we are showing/hiding processes in application diagrams, then we need to refresh ourselves
         if (prop.equals("ShowProcessInApp"))
         {
            rebuildTable(true, true);
         }
      }
    };
    
    /**
     * Makes the GridView refreshable or not
     * @param val whether to allow refresh
     */
    public void setCanRefresh(boolean val)
    {
       // While false, rebuildTable returns at once and the event handlers skip their refreshes;
       // direct refresh calls still run.
       canRefresh = val;
    }
    
    /**
     * Whether refresh is allowed ever
     * @return whether can refresh      
     */
    public boolean canRefresh()
    {
       return canRefresh;
    }


}
