package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.commands.core.DeleteElementsCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Base class for table section within a tabbed property section.
 * 
 * The table has the 'expected' row-based filling behavior (one row per element).
 */
public abstract class ChildTableSection<T extends Element> extends ElementPropertySection<T>
{
    protected Table childTable;
    protected TableViewer tableViewer;
    protected TableUtilities tableUtils = new TableUtilities();
    
    private String childName;
    private IPageSite site;
    
    protected Button addButton;
    protected Button editButton;
    protected Button deleteButton;

    /**
     * Bitmask of ADD, EDIT and DELETE that decides which buttons are created. NOBUTTONS (0) shows
     * none.
     */
    public int buttons;
    public static final int NOBUTTONS = 0;
    public static final int ADD = 1;
    public static final int EDIT = 2;
    public static final int DELETE = 4;
    
    /**
     * Constructor.
     * 
     * @param elementClass  Element class represented in table section
     * @param childName     Name of child elements represented in table section 
     */
    public ChildTableSection(Class<T> elementClass, String childName)
    {
    	// This constructor shows all three buttons.
    	this(elementClass, childName, ADD | EDIT | DELETE);
    }

    /**
     * Constructor.
     *
     * @param elementClass   Element class represented in table section
     * @param childName      Name of child elements represented in table section
     * @param buttons        Which buttons are shown
     */
    public ChildTableSection(Class<T> elementClass, String childName, int buttons)
    {
        super(elementClass);
        this.childName = childName;
        this.buttons = buttons;
        this.addRefreshHandler(new ChildRefreshHandler(this));
    }
    
    @Override
	public boolean shouldUseExtraSpace()
    {
    	return true;
    }
    /**
     * Create controls for display in table section.
     * 
     * @param parent  Parent control
     * @param aTabbedPropertySheetPage   Containing tab
     */
    @Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        // The site is kept so that editItem can later make the table viewer its selection
        // provider.
        setSite(aTabbedPropertySheetPage.getSite());
        super.createControls(parent, aTabbedPropertySheetPage);
        // The table's GridData (fill and grab in both directions) only takes effect under a
        // GridLayout parent.
        parent.setLayout(new GridLayout());
        // The viewer must exist before createButtons runs, because the edit and delete buttons add
        // selection listeners to tableViewer.
        createTableAndViewer(parent, aTabbedPropertySheetPage);
        createButtons(parent);
        // This needs both childTable and tableViewer, so it comes last.
        addControlListener(parent);
    }
    
    /**
     * Add control listener for the table via TableUtilities
     * 
     * @param parent
     */
    protected void addControlListener(Composite parent)
    {
        tableUtils.addControlListener(parent, childTable, tableViewer);
    }

    /**
     * Create buttons for child table manipulation.
     * 
     * @param parent
     */
    protected void createButtons(Composite parent)
    {
        Composite buttonComposite = getWidgetFactory().createFlatFormComposite(parent);
        RowLayout rowLayout = new RowLayout();
        rowLayout.fill = true;
        buttonComposite.setLayout(rowLayout);

        createAddButton(buttonComposite);
        createEditButton(buttonComposite);
        createDeleteButton(buttonComposite);
    }
    
    /**
     * Check to see whether button should be skipped
     * @param bitmask
     * @return true if button should be skipped
     */
    protected boolean skipButton(int bitmask)
    {
    	// Returns true when none of the bits in bitmask are set in buttons. For example, buttons =
    	// 5 (ADD | DELETE) gives 5 & EDIT(2) = 0, so the edit button is skipped.
    	if ((buttons & bitmask) == ChildTableSection.NOBUTTONS)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }

    /**
     * Create button that adds a child item
     * @param composite
     */
    protected void createAddButton(Composite composite)
    {
        // A skipped button leaves addButton null. Callers that touch it must check for null.
        if(skipButton(ADD))
        {
        	return;
        }

        addButton = this.getWidgetFactory().createButton(composite, null, SWT.PUSH);
        addButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile(
                "add.gif"));
        addButton.setToolTipText("Create " + getChildName());
        // Add is always enabled, while edit and delete wait for a selection.
        addButton.setEnabled(true);
        addButton.setLayoutData(new RowData(25, 25));
        addButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                // addNewItem runs createAddCommand, which throws unless a subclass overrides it.
                // So any section that keeps ADD must override it.
                addNewItem();
            }
        });
    }

    protected void selectNewlyAddedItem()
    {
        // Deferred to a later GUI-thread run so the item count is read after current event
        // processing. It selects the last row, which assumes new items appear at the end.
        GuiThreadRunner.asyncExec(new Runnable() 
        {
            @Override
            public void run()
            {
                int size = tableViewer.getTable().getItems().length;
                tableViewer.setSelection(new StructuredSelection(tableViewer
                        .getTable().getItem(size - 1).getData()), true);
            }
        });
    }

    /**
     * Create command to add a child item
     * @return
     */
    protected Command createAddCommand()
    {
        // Default for sections without an add button. It is reached only when ADD is set and the
        // subclass did not override this method.
        throw new AssertionError(this.getClass().getSimpleName()
                + " needs to override createAddCommand to enable the add button");
    }

    /**
     * Create button that edits a child item
     * 
     * @param composite
     */
    protected void createEditButton(Composite composite)
    {
        if(skipButton(EDIT))
        {
        	return;
        }
        
        editButton = this.getWidgetFactory().createButton(composite, null, SWT.PUSH);
        editButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile(
                "edit.gif"));
        editButton.setToolTipText("Edit " + getChildName());
        editButton.setEnabled(false);
        editButton.setLayoutData(new RowData(25, 25));
        // Edit is enabled only while the table has a non-empty selection.
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
			public void selectionChanged(SelectionChangedEvent event)
			{
				editButton.setEnabled(!event.getSelection().isEmpty());				
			}
        });

        editButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                editItem();
            }
        });
    }

    /**
     * Edit child item when edit button is clicked. By default, this will activate 
     * property views for selected child item. 
     */
    protected void editItem()
    {
        // The table viewer becomes the site's selection provider before the action runs, so the
        // action works from the table's selected rows.
        getSite().setSelectionProvider(tableViewer);        
        PropertiesAction action = new PropertiesAction();
        action.setActivePart(null,  getPart());
        action.run();
    }

    /**
     * Name of child items represented in table section
     * @return
     */
    protected String getChildName()
    {
        return childName;
    }

    /**
     * Set name of child items represented in table section 
     * @param childName
     */
    protected void setChildName(String childName)
    {
        this.childName = childName;
    }

    /**
     * Create button that deletes child item
     * @param composite
     */
    protected void createDeleteButton(Composite composite)
    {
        if(skipButton(DELETE))
        {
        	return;
        }
        
        deleteButton = this.getWidgetFactory().createButton(composite, null, SWT.PUSH);
        deleteButton
                .setImage(InfrastructurePlugin.getImageGenerator().getIconForFile(
                        "delete16.gif"));
        deleteButton.setToolTipText("Delete " + getChildName());
        deleteButton.setEnabled(false);
        deleteButton.setLayoutData(new RowData(25, 25));
        // The listener comes from an overridable factory method so subclasses can replace the
        // delete behaviour.
        deleteButton.addMouseListener(getDeleteMouseListener());
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
			public void selectionChanged(SelectionChangedEvent event)
			{
				deleteButton.setEnabled(!event.getSelection().isEmpty());				
			}
        });
    }

    /**
     * Return listener for mouse events on delete button
     * @return
     */
    protected MouseListener getDeleteMouseListener()
    {
        return new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                deleteItem();                
            }

        };
    }

    /**
     * Perform delete on child item
     */
    protected void deleteItem()
    {
        // Also reached from the DEL key, even when no delete button was created.
        ISelection selection = tableViewer.getSelection();
        if(selection.isEmpty())
        {
            return;
        }
        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            DeleteElementsCommand command = new DeleteElementsCommand();
            command.setLabel("Delete " + childName);
    
            for (Object object : structuredSelection.toList())
            {
                // Non-IElement rows are skipped. If none remain, the command is still executed
                // with no elements.
                if(!(object instanceof IElement))
                {
                    continue;
                }
                
                IElement currentElement = (IElement) object;
                command.addElement(currentElement);
            }
            
            // All selected elements go into one command, labelled "Delete <childName>".
            ETCommandManager.getInstance().execute(command);        
            // A deleted child no longer names its owner to the child handler, so the rows are read again here.
            refresh();
        }

        // Runs after any delete, so the last remaining row becomes selected.
        selectLastItem();
    }

    /**
     * Selects last item in underlying table
     */
    protected void selectLastItem()
    {
        GuiThreadRunner.asyncExec(new Runnable() 
        {
            @Override
            public void run()
            {
                int size = tableViewer.getTable().getItems().length;
                // An empty table has no last row to select.
                if (size > 0)
                {
                    tableViewer.setSelection(new StructuredSelection(tableViewer
                            .getTable().getItem(size - 1).getData()), true);
                }
            }
        });
    }

    /**
     * Edit child's name if Name column is visible on table 
     */
    protected void editName()
    {
        CellEditor[] cellEditors = tableViewer.getCellEditors();
        // Without cell editors the viewer cannot edit in place, so F2 does nothing.
        if(cellEditors == null || cellEditors.length == 0)
        {
            return;
        }
        
        TableColumn[] columns = childTable.getColumns();
        for(int i = 0; i < columns.length; i++)
        {
            // Matches a header of "Name" in any letter case. The loop does not stop, so every
            // matching column is edited in turn.
            String str = columns[i].getText().toLowerCase();
            if(str.equals("name"))
            {
                // -1 when no row is selected.
                int selectedIndex = tableViewer.getTable().getSelectionIndex();
                // nothing selected, nothing to edit
                if(selectedIndex < 0)
                {
                    return;
                }
                Object object = tableViewer.getTable().getItem(selectedIndex)
                        .getData();
                tableViewer.editElement(object, i);
            }
        }
    }
    
    protected IWorkbenchSite getSite()
    {
        return this.site;
    }
    
    private void setSite(IPageSite site)
    {
        this.site = site;
    }

    private void createTableAndViewer(Composite parent, TabbedPropertySheetPage page)
    {
        createTable(parent);
        createViewerForTable(page);
    }

    private void createTable(Composite parent)
    {
        // MULTI lets several rows be deleted at once. FULL_SELECTION highlights the whole row.
        childTable = this.getWidgetFactory().createTable(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI );        
        childTable.setLinesVisible(true);
        childTable.setHeaderVisible(true);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The table grabs extra space but asks for at least 75 pixels of height.
        gd.heightHint = 75;
        childTable.setLayoutData(gd);
        
        childTable.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent event)
            {
                if (event.keyCode == SWT.DEL)
                {
                    deleteItem();
                }
                else if(event.keyCode == SWT.F2 )
                {
                    editName();
                }
            }

            public void keyReleased(KeyEvent e)
            {
            }            
        });
        
        childTable.addMouseListener(new MouseListener()
        {
            public void mouseDoubleClick(MouseEvent e)
            {
                // Double-click edits only when the edit button exists, matching the EDIT bit.
                if(editButton != null)
                {
                    editItem();
                }
            }

            public void mouseDown(MouseEvent e)
            {
            }

            public void mouseUp(MouseEvent e)
            {
            }
        });

        // Columns must exist before createViewerForTable, because getColumnProperties reads their
        // header texts.
        addColumns();
    }

    /**
     * Add a column to the child table
     * @param text
     * @return
     */
    protected TableColumn addColumn(String text)
    {
        // Valid only once childTable exists, that is, from within addColumns.
        TableColumn column = new TableColumn(childTable, SWT.NONE);
        column.setText(text);
        return column;
    }

    private void createViewerForTable(TabbedPropertySheetPage page)
    {
        tableViewer = new TableViewer(childTable);
        tableViewer.setContentProvider(createContentProvider());
        IBaseLabelProvider labelProvider = createLabelProvider();
        tableViewer.setLabelProvider(labelProvider);
        // Column properties are the header texts in column order, e.g. headers "Name","Type" give
        // {"Name","Type"}.
        tableViewer.setColumnProperties(getColumnProperties());
    }

    private String[] getColumnProperties()
    {
        List<String> names = new ArrayList<String>();
        for(TableColumn column : childTable.getColumns())
        {
            names.add(column.getText());
        }

        return names.toArray(new String[] {});
    }
    
    @Override
	public void refresh()
    {
    	super.refresh();
        // Re-runs getElements, which calls getTableInput again, so rows reflect the current model.
        tableViewer.refresh();
    }

    /**
     * Set table input
     */
    @Override
	public void setInput(IWorkbenchPart part, ISelection selection)
    {
        super.setInput(part, selection);
        // super.setInput runs first, so the section's own input is updated before getTableInput is
        // asked for rows.
        tableViewer.setInput(getTableInput());
        updateLabelText();
    }

    /**
     * Adds a item to underlying data store
     */
    protected void addNewItem()
    {
        ETCommandManager.getInstance().execute(createAddCommand());
        selectNewlyAddedItem();
    }
    
    /** 
     * Abstract method in which subclasses should add columns to table 
     */
    protected abstract void addColumns();
    
    /**
     * Create label provider for subclass
     * @return
     */
    protected abstract IBaseLabelProvider createLabelProvider();
    
    /**
     * Return elements that will represent input of underlying table object model  
     * @return
     */
    protected abstract Object[] getTableInput();

    /**
     * Create a content provider
     * @return
     */
	protected IContentProvider createContentProvider()
    {
        // inputElement is ignored. Every call goes back to getTableInput.
        return new StructuredContentProviderAdapter()
        {
            @Override
			public Object[] getElements(Object inputElement)
            {
                return getTableInput();
            }
        };
    }

    /**
     * Hook called after each setInput. It does nothing by default.
     */
    protected void updateLabelText()
    {
    }
}
