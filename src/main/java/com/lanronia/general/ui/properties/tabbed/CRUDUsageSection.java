/*
 * Lists, in a tabbed property sheet section, the usage links whose sources include the selected
 * element, grouped under folder rows by the type of each link's receiver. setInput caches the
 * adapted element and, when it changes, onRefreshButtonPressed gives the viewer an input, which
 * makes the content provider call buildDataForReport to rebuild targetMap. The label provider,
 * enableButtons and the delete command all read that shared map, while print and export read the
 * table or viewer it fills. Rows are CrudUsageFolder headers, CrudUsageData entries or a single
 * String message, and only the usage cell of a data row can be edited. Edits and removals run as
 * commands through ETCommandManager, and bold or normal fonts made for the receiver column are
 * kept in fontMap until dispose.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.Activator;
import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate;
import com.lanronia.general.ui.commands.ShowSelectLinksCommand;
import com.lanronia.general.ui.jface.dialogs.CRUDUsageFilterDialog;
import com.lanronia.general.ui.jface.dialogs.CRUDUsageObjectTypeFilter;
import com.lanronia.general.ui.jface.wizard.createlink.CreateUsageLinkDialog;
import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.NameManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.crud.print.SWTTablePrint;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.export.CrudUsageData;
import com.lanronia.ui.infrastructure.export.CrudUsageFolder;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.ElementNameCollator;
import com.lanronia.ui.infrastructure.tools.ElementDetails;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.DocumentationModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableUtilities;

import export.ExportFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CRUDUsageSection extends RefreshingPropertySection
{
	/**
	 * The element whose outgoing usage links are shown; it is replaced only in setInput, and only
	 * when the adapted element is a different object.
	 */
	private IElement element;
	private Table table;
	/**
	 * Viewer subclass whose getSelection reports usage links rather than row objects, so it can be
	 * installed as the page site's selection provider.
	 */
	private CRUDTableViewer tableViewer;
	private Button addButton;
	private Button editButton;
	private Button deleteButton;
	private Button showUsageButton;
	private Button filterButton;
	private Button printButton;
	private Button exportButton;
	private Button refreshButton;

	/**
	 * Receiver types the user has excluded; CRUDUsageFilterDialog is given this same instance,
	 * isExcluded consults it while the map is rebuilt, and a non-empty excluded set switches the
	 * indicator label on.
	 */
	private CRUDUsageObjectTypeFilter filter = new CRUDUsageObjectTypeFilter();
	private FilterIndicator indicator = new FilterIndicator();

	private static final String ADD_TOOLTIP = "Add Usage"; //$NON-NLS-1$
	private static final String EDIT_TARGET_TOOLTIP = "Edit Usage"; //$NON-NLS-1$
	private static final String DELETE_TARGET_TOOLTIP = "Remove Usage"; //$NON-NLS-1$
	private static final String PRINT_TOOLTIP = "Print Usage Report"; //$NON-NLS-1$
	private static final String EXPORT_TOOLTIP = "Export Usage Report"; //$NON-NLS-1$
	private static final String FILTER_TOOLTIP = "Filter Receiver Types"; //$NON-NLS-1$
	private static final String REFRESH_TOOLTIP = "Refresh Usages"; //$NON-NLS-1$
	private static final String RECEIVERS = "Receivers"; //$NON-NLS-1$
	private static final String USAGE = "Usage"; //$NON-NLS-1$
	/**
	 * Header texts double as the viewer's column properties because getColumnProperties reads them
	 * back, so the leading space here is part of the property string too.
	 */
	private static final String DESCRIPTION = " Usage Description"; //$NON-NLS-1$
	/**
	 * Only the usage column gets a fixed width here; the other two keep the width they were
	 * created with unless the control listener added through tableUtils changes it.
	 */
	private static final int USAGE_COL_SIZE = 80;
	private static final String SHOW_USAGE_TOOLTIP = "Show Selected Usages on Active Diagram"; //$NON-NLS-1$
	private static final String PRINT_JOB = "Usage (CRUD) Report"; //$NON-NLS-1$
	private static final String REPORT_HEADING = "Usage (CRUD) Report for "; //$NON-NLS-1$

	private ElementLabelProvider labelProvider = new ElementLabelProvider();

	/**
	 * Set as soon as one outgoing usage link is seen, before any type filtering, so the content
	 * provider can tell "all usages filtered out" (empty table) from "no usages at all" (message
	 * row).
	 */
	private boolean hasLinks = false;

    /**
     * Captured in createControls; the edit button and double click install the table viewer as
     * this site's selection provider before running PropertiesAction, so the action sees usage
     * links.
     */
    private IPageSite site;

    private TableUtilities tableUtils = new TableUtilities();

    // stored fonts, disposed together with the section
    private HashMap<TableItem, Font> fontMap = new HashMap<TableItem, Font>();

    /**
     * Header texts in column order, filled in createControls; editCRUD looks up the usage column
     * through it, which gives index 1.
     */
    private List<String> columnNames = new ArrayList<String>();

	/*
	 * Construct a new CRUDUsageSection
	 */
	public CRUDUsageSection()
	{
		// Refresh handlers are registered once, at construction, and each is handed this section.
		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IElement.class));
		addRefreshHandler(new DocumentationModifiedRefreshHandler(this, IElement.class));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		// Called first so the base section holds the page and getWidgetFactory has a factory to
		// return for the composites and buttons below.
		super.createControls(parent, aTabbedPropertySheetPage);

		// add this section to the target shell.
		parent.setLayout(new GridLayout());

		site = aTabbedPropertySheetPage.getSite();

		// label area
		Composite c = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 0;
		c.setLayout(gl);

		// The filter indicator label sits in its own two-column composite above the table.
		indicator.createLabel(getWidgetFactory(), c);

		// SWT.MULTI lets several rows be selected, which the delete and show-usage actions both
		// handle as lists.
		table = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.RESIZE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 75;
		table.setLayoutData(gd);
		table.setLinesVisible(true);
		// Exactly three columns are made; their indices 0 to 2 must match the branches in
		// CrudUsageLabelProvider.getColumnText and the three cell editors.
		for (int i = 0; i < 3; i++)
		{
			new TableColumn(table, SWT.NONE);
		}

		table.setHeaderVisible(true);

		// Pre-increment starts the index at 0, so columnNames receives the headers at positions 0,
		// 1 and 2, in the same order as the table columns.
		int i = -1;
		int index = ++i; //0
		table.getColumn(index).setText(RECEIVERS);
        columnNames.add(index, RECEIVERS);

		index = ++i; //1
		table.getColumn(index).setText(USAGE);
		table.getColumn(index).setWidth(USAGE_COL_SIZE);
		columnNames.add(index, USAGE);

		index = ++i; //2
		table.getColumn(index).setText(DESCRIPTION);
        columnNames.add(index, DESCRIPTION);

		// Must follow the header setup, since the viewer's column properties are read from the
		// header texts; done earlier they would all be empty strings.
		createTableViewer();

        tableUtils.addControlListener(parent, table, tableViewer);

		// Buttons come after the viewer because addButtonListeners also registers a selection
		// listener on tableViewer.
		setupButtons(parent);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection#dispose()
	 */
	public void dispose()
	{
		// Each table item maps to at most one font, since applyFormattingToItem disposes the
		// previous font for an item before storing a new one, so this loop disposes each live
		// stored font once.
		super.dispose();
		// dispose of stored fonts - this is needed as we create a custom font when assigning formatting
	    Set keys = fontMap.keySet();
	    Iterator iter = keys.iterator();
	    while (iter.hasNext())
	    {
	        TableItem item = (TableItem) iter.next();
	        fontMap.get(item).dispose();
	    }
	}

	private void createTableViewer()
	{
        tableViewer = new CRUDTableViewer(table);

		// Hash lookup makes the viewer find rows through the elements' equals and hashCode.
		tableViewer.setUseHashlookup(true);

		tableViewer.setContentProvider(new CrudUsageContentProvider());
		tableViewer.setLabelProvider(new CrudUsageLabelProvider());

		hookDoubleClick();

		// The properties become "Receivers", "Usage" and " Usage Description"; the cell modifier
		// below compares against USAGE only.
		tableViewer.setColumnProperties(getColumnProperties());


		// One text editor serves all three columns, but canModify admits only the usage column of
		// a data row, so the other two never open.
		CellEditor[] editors = new CellEditor[3];
		TextCellEditor textEditor = new TextCellEditor(table);
		editors[0] = textEditor; // receivers - grayed in modifier
		editors[1] = textEditor; // usage
		editors[2] = textEditor; // description - grayed in modifier
		tableViewer.setCellEditors(editors);

		setCellModifier();

		addTableListeners();
	}

	private void addTableListeners()
	{
		// Hover shows the receiver's fully qualified name, joined with ".", as the tooltip; it is
		// cleared first so empty space, folders and the message row show nothing.
		table.addMouseTrackListener(new MouseTrackAdapter()
		{
			public void mouseHover(MouseEvent e)
			{
				// Reset the tool tip text
				table.setToolTipText(null);

				// Get the selected table element and make sure it isn't <null>
				TableItem item = table.getItem(new Point(e.x,e.y));
				if (null == item)
				{
					return;
				}

				// See if we should name a tool tip
				Object data = item.getData();
				if (!(data instanceof CrudUsageData))
				{
					// only show tool tip for actual elements
					return;
				}

				Object target = ((CrudUsageData)data).getElement();

				if (target instanceof INamed)
				{

	                String tooltip = NameManager.getFullyQualifiedDisplayName((INamed)target, true, "."); //$NON-NLS-1$

					table.setToolTipText(tooltip);
				}
			}
		});

		// Folder rows are removed from the table selection as soon as they are clicked, so
		// multi-row actions work only on data rows.
		table.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Object data = e.item.getData();
				if (data instanceof CrudUsageFolder)
				{
					// folders do not have actions associated with them
					table.deselect(table.indexOf((TableItem)e.item));
				}
			}
		});

		table.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// F2 is the keyboard route into the same usage-cell editing that a click on the
				// cell gives.
				if (e.keyCode == SWT.F2)
				{
					editCRUD();
				}
			}
		});
	}

	/**
	 * Starts editing the usage cell of the selected row
	 */
	protected void editCRUD()
	{
		// attempt to get the data for the selected row. If there
		// is no row selected, do nothing.
		int rowSelectionIndex = table.getSelectionIndex();
		// getSelectionIndex returns -1 when no row is selected.
		if (rowSelectionIndex < 0)
		{
			return;
		}

		Object e = table.getItem(rowSelectionIndex).getData();

		// If the row holds a folder or the message string, canModify refuses and no editor opens.
		tableViewer.editElement(e, columnNames.indexOf(USAGE));
	}

	private String[] getColumnProperties()
	{
		List<String> names = new ArrayList<String>();

		 for (TableColumn column : table.getColumns())
	      {
	          names.add(column.getText());
	      }

		    return names.toArray(new String[]{});
	}

	private void setCellModifier()
	{
		tableViewer.setCellModifier(new ICellModifier()
		{
			// Only CrudUsageData rows in the Usage column are editable; folders, the message row
			// and the other columns all return false.
			public boolean canModify(Object e, String property)
			{
				if (e instanceof CrudUsageData)
				{
					return property.equals(USAGE);
				}
				return false;
			}

			public Object getValue(Object e, String property)
			{
				if ((e instanceof CrudUsageData) && property.equals(USAGE))
				{
					return ((CrudUsageData)e).getUsage();
				}
				return null;
			}

			public void modify(Object e, String property, Object value)
			{
				// The viewer passes the table item, not the row object, to modify, so the row data
				// is taken from the item.
				TableItem tableItem = (TableItem) e;
				Object object = tableItem.getData();
				// Values that fail CrudUsage.isValidCrudString are dropped without any message,
				// and the cell keeps its old text.
				if (object instanceof CrudUsageData && property.equals(USAGE)
						&& value instanceof String
						&& CrudUsage.isValidCrudString((String)value))
				{
					CrudUsage u = new CrudUsage((String)value);
					// The value is parsed into a CrudUsage and written back through its toString
					// form into the link's "parentUsage" attribute, so the stored text is in
					// CrudUsage's own format rather than exactly as typed.
					Command command = new SetAttributeValueCommand("Change Usage", (BaseElement)((CrudUsageData)object).getUsageElement(), "parentUsage", u.toString());	 //$NON-NLS-1$ //$NON-NLS-2$
					ETCommandManager.getInstance().execute(command);
				}
			}});
	}

	private void setupButtons(Composite parent)
	{
		// One 25 by 25 RowData is shared by all buttons so they stay square and equal in size.
		RowData buttonData = new RowData(25, 25);

        Composite composite = getWidgetFactory().createFlatFormComposite(parent);
       	RowLayout rowLayout = new RowLayout();
        rowLayout.fill = true;
        composite.setLayout(rowLayout);

		addButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		addButton.setToolTipText(ADD_TOOLTIP);
		addButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("add.gif")); //$NON-NLS-1$
		addButton.setLayoutData(buttonData);

		editButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		editButton.setToolTipText(EDIT_TARGET_TOOLTIP);
		editButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("edit.gif")); //$NON-NLS-1$
		editButton.setLayoutData(buttonData);

		deleteButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		deleteButton.setToolTipText(DELETE_TARGET_TOOLTIP);
		deleteButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("delete16.gif")); //$NON-NLS-1$
		deleteButton.setLayoutData(buttonData);

		showUsageButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		showUsageButton.setToolTipText(SHOW_USAGE_TOOLTIP);
		showUsageButton.setImage(Activator.getDefault().
				getImageGenerator().getIconForFile("usagelink.gif")); //$NON-NLS-1$
		showUsageButton.setLayoutData(buttonData);

		// Separators split the row into editing actions, report actions and refresh.
		Label separator = getWidgetFactory().createSeparator(composite, SWT.NONE);
    	separator.setLayoutData(new RowData(SWT.DEFAULT, 25));

		filterButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		filterButton.setToolTipText(FILTER_TOOLTIP);
		filterButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("filter.gif")); //$NON-NLS-1$
		filterButton.setLayoutData(buttonData);

		exportButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		exportButton.setToolTipText(EXPORT_TOOLTIP);
		exportButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("export.gif")); //$NON-NLS-1$
		exportButton.setLayoutData(buttonData);

		printButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		printButton.setToolTipText(PRINT_TOOLTIP);
		printButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("printer.gif")); //$NON-NLS-1$
		printButton.setLayoutData(buttonData);

		separator = getWidgetFactory().createSeparator(composite, SWT.NONE);
    	separator.setLayoutData(new RowData(SWT.DEFAULT, 25));

		refreshButton = getWidgetFactory().createButton(composite, null, SWT.PUSH);
		refreshButton.setToolTipText(REFRESH_TOOLTIP);
		refreshButton.setImage(InfrastructurePlugin.
				getImageGenerator().getIconForFile("refresh.gif")); //$NON-NLS-1$
		refreshButton.setLayoutData(buttonData);

		addButtonListeners();
	}

	/**
	 * Resets the buttons to their base state after each reload; edit and delete start disabled and
	 * are enabled later by the viewer's selection listener.
	 */
	private void enableButtons()
	{
		addButton.setEnabled(true);
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);

		// A read-only workspace blocks adding and editing; delete is already off at this point.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			addButton.setEnabled(false);
			editButton.setEnabled(false);
		}

		exportButton.setEnabled(false);
		showUsageButton.setEnabled(getShowUsageButtonEnabled());
		printButton.setEnabled(false);
		filterButton.setEnabled(false);

		// Export, print and filter need at least one receiver that survived filtering; if every
		// link was filtered out, targetMap is empty and these stay off.
		if (!targetMap.isEmpty())
		{
			exportButton.setEnabled(true);
			printButton.setEnabled(true);
			filterButton.setEnabled(true);
		}

		// Keeps the filter button usable while a filter is active, so a filter that hides every
		// row can still be removed.
		if (indicator.isFilterOn())
		{
			// allow the user to turn off the filter even
			// if no objects match the filter.
			filterButton.setEnabled(true);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#areControlsEnabled()
	 */
	protected boolean areControlsEnabled()
	{
		// keep the controlsEnabled state true
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#setInput(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		// Both assertions throw if the selection is not structured or its first element is not
		// adaptable.
		super.setInput(part, selection);

		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection)selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		// Cache off the element, reloading only when the selected element changes
		IElement newElement = ((IAdaptable)input).getAdapter(IElement.class);
		// Identity comparison: reselecting the same element does not rebuild the table, while any
		// other element triggers a full reload.
		if (element != newElement)
		{
			element = newElement;
			onRefreshButtonPressed();
		}
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#shouldUseExtraSpace()
	 */
	public boolean shouldUseExtraSpace()
	{
		// Lets the section take the spare vertical space of the tab, so the table grows with it.
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#refresh()
	 */
	public void refresh()
	{
		// The viewer refresh calls the content provider again, so the data is rebuilt before fonts
		// are applied to the rows it produced.
		refreshTable();
		refreshFormatting();
	}

	/**
	 * Maps each receiver type to the usage links whose first target has that type, each link
	 * paired with that target; keyed by link, so one receiver reached by two links yields two
	 * rows.
	 */
	HashMap<MetamodelTypeInformation, HashMap<IUsageLink, INamed>> targetMap = new HashMap<MetamodelTypeInformation, HashMap<IUsageLink, INamed>>();

	private void buildDataForReport()
	{
		table.clearAll();

		targetMap.clear();

		hasLinks = false;

		// The relation factory is asked for the relations common to a one-element list holding
		// only this element.
		IRelationFactory relationFactory = new GeneralRelationFactory();

		List l = new ArrayList();
		l.add(element);

		List<IRelationProxy> rels = relationFactory.determineCommonRelations(l);

		for (IRelationProxy rel : rels)
		{
			IElement ele = rel.getConnection();

			if ((ele instanceof IUsageLink))
			{
				IUsageLink usage = (IUsageLink)ele;
				// Only links that have this element among their sources count; links where it is
				// only a target are skipped.
				if (usage.getSources().contains(element))
				{
					// Set before the type lookup and the filter, so links that are later skipped
					// still count as existing.
					hasLinks = true;

					// Only the first target of each link is used, so a link with several targets
					// contributes one row.
					IElement target = ((IUsageLink)ele).getTargets().get(0);

					INamed named = (INamed)target;

					MetamodelTypeInformation information = null;

					// Projects and other elements look up their type in two different ways; the
					// delete command repeats the same split so its lookups find the same keys.
					if (named instanceof IProject)
					{
						information = ModelElementTypeInformation.getInstance().getProjectOfType((IProject)named);
					}
					else
					{
						information = ModelElementTypeInformation.getInstance().getElementTypeInformation(target);
					}

					// Targets with no known type, or with an excluded type, are left out with no
					// row and no message.
					if ((information == null) || (isExcluded(information)))
					{
						continue;
					}

					HashMap<IUsageLink, INamed> data = targetMap.get(information);

					// The inner map is created on first use for a type and put back on every pass,
					// so a later link of the same type adds to the existing entry.
					if (data == null)
					{
						data = new HashMap<IUsageLink, INamed>();
					}

					data.put(usage, named);

					targetMap.put(information, data);
				}
			}
		}
	}

	/**
	 * This function figures out if the information is marked as
	 * excluded. In order to correctly deal with CRUD and Usage,
	 * look for both usages based on the
	 * definitions in ElementTypeInformation (since the exclusion is
	 * looking at these particular entries)
	 */
	private boolean isExcluded(MetamodelTypeInformation information)
	{
		// Normal case:
		if (filter.getExcludedTypes().contains(information))
		{
			return true;
		}
		// Now if this is a MetamodelTypeInformation then do some more searching
		// This is needed since we have multiple types for a single simple name
		if (information.getElementClass() != null)
		{
			// A type also counts as excluded when another type sharing its simple name is in the
			// excluded set.
			List<MetamodelTypeInformation> types = CommonElementTypeGatherer.gatherLikeTypes(information.getSimpleName());
			for (MetamodelTypeInformation type : types)
			{
				if (filter.getExcludedTypes().contains(type))
				{
					return true;
				}
			}
		}

		return false;
	}

	private void addButtonListeners()
	{
		// Each action runs on mouse release over its button rather than on the button's selection
		// event.
		addButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onAddButtonPressed();
			}
		});

		filterButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onFilterButtonPressed();
			}
		});

		refreshButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onRefreshButtonPressed();
			}
		});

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

		editButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onEditButtonPressed();
			}
		});

		showUsageButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onShowUsageButtonPressed();
			}
		});

		deleteButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				onDeleteButtonPressed();
			}
		});

		// The event carries the viewer's overridden selection, which holds the usage links of the
		// selected data rows, never folders or the message row.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event)
			{
				ISelection eventSelection = event.getSelection();
				if (eventSelection instanceof IStructuredSelection)
				{
					IStructuredSelection structuredSelection = (IStructuredSelection)eventSelection;
					Object selectedElement = structuredSelection.getFirstElement();

					if (!ProductHelper.isWorkspaceReadOnly(this))
					{
						// Edit needs exactly one selected usage; delete only needs the first
						// selected entry to be an element, whatever the count.
						editButton.setEnabled(
								(structuredSelection.size() == 1) &&
								(selectedElement instanceof IElement));
						deleteButton.setEnabled(
								((structuredSelection instanceof IStructuredSelection) &&
								(selectedElement instanceof IElement)));
						showUsageButton.setEnabled(getShowUsageButtonEnabled());
					}
				}
			}});
	}

	protected void onExportButtonPressed()
	{
		// Export is withheld at the community product level, where an upgrade dialog is shown
		// instead.
		if (UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		ExportDialogHandler dialog = new ExportDialogHandler();

		dialog.setExportTypes(new ExportFormat[] {
				ExportFormat.CSV,
				ExportFormat.HTML,
				ExportFormat.PDF,
				ExportFormat.RTF });

		// The suggested file name is the element's display name followed by " Usage Report", and
		// the chosen folder is remembered under the "CrudExportLocation" preference key.
		String fileDefault = new ElementDetails(element).getDisplayName() + " Usage Report"; //$NON-NLS-1$
		dialog.setDirectoryPreference("CrudExportLocation"); //$NON-NLS-1$
		String fullPath = dialog.openExportDialog(fileDefault);
		// A null or empty path (for example a cancelled dialog) skips the export, but the table is
		// refreshed either way.
		if (!StringUtilities.isNullOrEmpty(fullPath))
		{
			ExportManager manager = new ExportManager(fullPath);
			manager.exportCrudReport(tableViewer, getReportHeading());
		}
		refresh();
	}

	private void onEditButtonPressed()
	{
		// Installing the viewer as selection provider makes PropertiesAction see usage links,
		// through the overridden getSelection, rather than the raw rows.
		site.setSelectionProvider(tableViewer);

		PropertiesAction action = new PropertiesAction();
		action.setActivePart(null, getPart());
		action.run();

		refresh();
	}

	private String getReportHeading()
	{
		// Shared by print and export, using the element's label from ElementLabelProvider.
		return REPORT_HEADING + labelProvider.getText(element);
	}

	protected void onPrintButtonPressed()
	{
		// Prints the SWT table as it currently stands, so folder rows and any active filter show
		// up in the report.
		SWTTablePrint.printTable(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				table,
				PRINT_JOB,
				getReportHeading());
	}

	protected void onRefreshButtonPressed()
	{
		SmartWaitCursor waitCursor = new SmartWaitCursor(tableViewer.getControl());
		tableViewer.getControl().setRedraw(false);
		try
		{
			// The indicator reflects whether any receiver type is currently excluded.
			if (filter.getExcludedTypes().size() > 0)
			{
				indicator.updateLabel(true);
			}
			else
			{
				indicator.updateLabel(false);
			}

			// The content provider ignores the input value and rebuilds from the element, but
			// setting an input makes the viewer fetch all rows again.
			tableViewer.setInput("root");

			enableButtons();
		}
		finally
		{
			// Runs even if the rebuild throws, so the wait cursor is stopped and redrawing is
			// turned back on.
			waitCursor.stop();
			tableViewer.getControl().setRedraw(true);
		}
	}

	/**
	 * Same as the refresh button but keeps the current input and shows no wait cursor; the viewer
	 * refresh still rebuilds targetMap through the content provider.
	 */
	protected void refreshTable()
	{
		tableViewer.getControl().setRedraw(false);
		try
		{
			if (filter.getExcludedTypes().size() > 0)
			{
				indicator.updateLabel(true);
			}
			else
			{
				indicator.updateLabel(false);
			}

			tableViewer.refresh();

			enableButtons();
		}
		finally
		{
			tableViewer.getControl().setRedraw(true);
		}
	}

	protected void onFilterButtonPressed()
	{
		// The dialog edits the shared filter object; the table is reloaded only when the dialog
		// closes with OK.
		CRUDUsageFilterDialog dlg = new CRUDUsageFilterDialog(table.getShell(), filter);
		int rc = dlg.open();
		if (rc == Window.OK)
		{
			onRefreshButtonPressed();
		}
	}

	private void onAddButtonPressed()
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Opens the dialog for creating a usage link from this element, and refreshes the table
		// only if the dialog returns OK.
		CreateUsageLinkDialog dlg = new CreateUsageLinkDialog(shell, element);
		int rc = dlg.open();
		if (rc == Window.OK)
		{
			refresh();
		}
	}

	private void onDeleteButtonPressed()
	{
        // The selection here holds receivers, not links, so the matching link has to be found
        // again in targetMap.
        ISelection currentTableSelection = tableViewer.getTargetSelection();
        if (!(currentTableSelection instanceof IStructuredSelection))
        {
            return;
        }

        IStructuredSelection structuredSelection = (IStructuredSelection)currentTableSelection;

        List<IElement> targetsToDelete = new ArrayList<IElement>();

        for (Object item : structuredSelection.toList())
        {
            if (item instanceof IElement)
            {
            	targetsToDelete.add((IElement) item);
            }
        }

		// Wraps the removals in one command named "Remove Usage", with each link deleted through
		// its own DeleteElementsCommand inside it.
		ETCommand delete = new ETCommand("Remove Usage")
		{
     		public void execute()
			{
    			for (IElement target : targetsToDelete)
    			{
			        //We have to defer finding what to delete until
			        //execution time.
			        Object info = null;
					if (target instanceof IProject)
					{
						info = ModelElementTypeInformation.getInstance().getProjectOfType((IProject)target);
					}
					else
					{
						ModelElementTypeInformation modelElementTypInfo = ModelElementTypeInformation.getInstance();
						info = modelElementTypInfo.getElementTypeInformation(target);
					}

			        // A receiver whose type is no longer a key in targetMap is skipped.
			        HashMap<IUsageLink, INamed> hashMap =  targetMap.get(info);
			        if (hashMap == null)
			        {
			            continue;
			        }

			        IUsageLink usageLink = null;
			        Set keys = hashMap.keySet();
			        Iterator iter = keys.iterator();
			        // Takes the first link in the map's iteration order whose target is this same
			        // object; a receiver reached through two links loses only one of them per
			        // selected row.
			        while (iter.hasNext())
			        {
			            IUsageLink key = (IUsageLink) iter.next();
			            INamed named = hashMap.get(key);
						if (named == target)
			            {
			                usageLink = key;
			                break;
			            }
			        }

			        if (usageLink != null)
			        {
			        	DeleteElementsCommand deleteUsage = new DeleteElementsCommand(usageLink);
			    		ETCommandManager.getInstance().execute(deleteUsage);
			        }
				}
			}
		};
        ETCommandManager.getInstance().execute(delete);
	}

	private void onShowUsageButtonPressed()
	{
		// Rows contribute their usage link once each and their receiver every time, so
		// linkedElements may hold the same receiver twice.
		IElement inputElement = element;

		List<ILink> linksToShow = new ArrayList<ILink>();
		List<IElement> linkedElements = new ArrayList<IElement>();

		List<CrudUsageData> crudSelection = tableViewer.getCrudUsageDataSelection();

        for (CrudUsageData data : crudSelection)
        {
            //prevent duplicate links from appearing when a usage is applied to multiple receivers
        	if (!linksToShow.contains(data.getUsageElement()))
        	{
        		linksToShow.add(data.getUsageElement());
        	}

            linkedElements.add((IElement)data.getElement());
        }

        // The active diagram is cast to DiagramEditor without a check; getShowUsageButtonEnabled
        // keeps the button off when there is no active diagram.
        DiagramEditor activeDiagram = (DiagramEditor)DiagramHelper.getActiveDiagram();
        ShowSelectLinksCommand show = new ShowSelectLinksCommand(
									activeDiagram,
									inputElement,
									linkedElements,
									ShowRelationshipsActionDelegate.RelationshipType.Usage);
        show.setLinksToShow(linksToShow);
		ETCommandManager.getInstance().execute(show);
	}

	private boolean getShowUsageButtonEnabled()
	{
		// Enabled only when a diagram is active, this element is among the elements gathered from
		// its nodes, and at least one data row is selected.
		IDiagram activeDiagram = DiagramHelper.getActiveDiagram();
		if (activeDiagram == null)
		{
			return false;
		}

		@SuppressWarnings("unchecked")
		ETArrayList<IElement> elementsOnDiagram = new ETArrayList<IElement>(activeDiagram.getAllNodePEs(), IElement.class);

		boolean elementExistsOnDiagram = elementsOnDiagram.contains(element);
		// getTargetSelection holds only data rows, so a selection of folders alone counts as
		// empty.
		boolean itemIsSelected        = !tableViewer.getTargetSelection().isEmpty();

		if (elementExistsOnDiagram && itemIsSelected)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private void hookDoubleClick()
	{
		tableViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				// Only a double click on a data row opens properties, and they are the properties
				// of that row's usage link, not of the receiver.
				IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
				Object selection = structuredSelection.getFirstElement();
				if (selection instanceof CrudUsageData)
				{
					site.setSelectionProvider(tableViewer);

					PropertiesAction action = new PropertiesAction();
				    action.run(((CrudUsageData)selection).getUsageElement());
				}
			}
		});
	}

	private void refreshFormatting()
	{
		GuiThreadRunner.flushEventQueue();

		Table crudTable = tableViewer.getTable();

		// Only the Receivers column is formatted; applyFormattingToItem ignores the other column
		// names.
		for (TableItem item : crudTable.getItems())
		{
			for (int i = 0; i < crudTable.getColumns().length; ++i)
			{
				String property = crudTable.getColumns()[i].getText();
				applyFormattingToItem(property, item, i);
			}
		}
	}

	private void applyFormattingToItem( String property, TableItem item, int columnIndex)
	{
		// set the style to bold if a folder.
		if (property.equals(RECEIVERS))
		{
			// Folder rows get bold and all other rows normal, so a table item reused for another
			// kind of row is switched back.
			int style = SWT.NORMAL;
			if (item.getData() instanceof CrudUsageFolder)
			{
				style = SWT.BOLD;
			}
	        Font font = item.getFont(columnIndex);
	        FontData fontData = font.getFontData()[0];
	        // Returning when the style already matches avoids making a new font on every refresh.
	        if (fontData.getStyle() == style)
	        {
	        	return;
	        }
	        fontData.setStyle(style);
	        // Only one font per item is kept, so the one made earlier is disposed before it is
	        // replaced; for example a folder item that turns into a data row drops its bold font
	        // for a new normal one.
	        Font storedFont = fontMap.get(item);
	        if (storedFont != null)
	        {
	        	storedFont.dispose();
	        }
	        // these fonts are disposed upon section disposal
	        font = new Font(item.getDisplay(), fontData);
	        fontMap.put(item, font);
	        item.setFont(columnIndex, font);

		}
	}

	/**
	 * Supplies the rows; the input passed in is ignored and the data is rebuilt from the section's
	 * element on each call.
	 */
	private class CrudUsageContentProvider implements IStructuredContentProvider
	{
		public void dispose()
		{
			// no implementation
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// no implementation
		}

		public Object[] getElements(Object inputElement)
		{
			// Every refresh or new input of the viewer recomputes the element's relations and the
			// type map here.
			buildDataForReport();

			if (!targetMap.isEmpty())
			{
				List elements = new ArrayList();

				// Folders come out ordered by type display name, for example "Process" rows before
				// "Table" rows.
				TreeMap<String, List<ElementTypeInformation>> tree = getSortedFolders();

			    Set keys = tree.keySet();
			    Iterator iter = keys.iterator();
			    while (iter.hasNext())
			    {
			        String nameKey = (String) iter.next();
			        List<ElementTypeInformation> elementTypes = tree.get(nameKey);
			        for (ElementTypeInformation key : elementTypes)
			        {
			            CrudUsageFolder folder = null;
			            // Types sharing one display name get a single folder, made for the first
			            // of them; rows of the later types are built with a null folder and follow
			            // under that heading.
			            if (elementTypes.indexOf(key) == 0)
			            {
			            	folder = new CrudUsageFolder(key);
			            	elements.add(folder);
			            }

			            // Keys are cast to ElementTypeInformation when the folders are built, so
			            // every type stored in targetMap must be one.
			            HashMap<IUsageLink, INamed> data = targetMap.get(key);

			            Set keys2 = data.keySet();
			            Iterator iter2 = keys2.iterator();

						List<CrudUsageData> crudData = new ArrayList<CrudUsageData>();


				        while (iter2.hasNext())
				        {
				            IUsageLink usage = (IUsageLink) iter2.next();

				            INamed target = data.get(usage);

				            CrudUsageData d = new CrudUsageData(folder, target.getName(), usage, target);

				            crudData.add(d);
				        }

			            // Within each type, rows are ordered by receiver name ignoring case.
			            sortCrudElements(crudData);
			            elements.addAll(crudData);
			        }
			    }

			    return elements.toArray();
			}
			else if (hasLinks)
			{
				// Links exist but all were filtered out or had no known type, so the table is left
				// empty.
				return new Object[]{};
			}
			// A single String row carries the message; the label provider shows it in the first
			// column and no action treats it as a data row.
			return new Object[]{"No usages have been defined for this element."}; //$NON-NLS-1$
		}

		private TreeMap<String, List<ElementTypeInformation>> getSortedFolders()
		{
			// A TreeMap orders the display names with String.compareTo, which is case-sensitive,
			// so "Zeta" sorts before "alpha".
			TreeMap<String, List<ElementTypeInformation>> map = new TreeMap<String, List<ElementTypeInformation>>();

			Set keys = targetMap.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext())
			{
				ElementTypeInformation targetKey = (ElementTypeInformation) iter.next();

				String name = targetKey.getDisplayName();

				// Types with equal display names share a list, whose order follows the HashMap
				// iteration of targetMap and is not fixed.
				List<ElementTypeInformation> targetKeyList = map.get(name);

				if (targetKeyList == null)
				{
					targetKeyList = new ArrayList<ElementTypeInformation>();
				}

				targetKeyList.add(targetKey);

				map.put(name, targetKeyList);
			}
			return map;
		}
	}

	private void sortCrudElements(List<CrudUsageData> crudData)
	{
		// Lowercased names are handed to the collator's own compare, so "beta" and "Alpha" sort as
		// "alpha" and "beta".
		Collections.sort(crudData, new ElementNameCollator()
		{
			public int compare(Object o1, Object o2)
			{
				// ignore case when sorting
				String name1 = ((CrudUsageData)o1).getName().toLowerCase();
				String name2 = ((CrudUsageData)o2).getName().toLowerCase();
				return super.compare(name1, name2);
			}
		});
	}

	/**
	 * Gives the receiver text shown in the first column of each data row.
	 */
	LabelProviderHelper labelHelper = new LabelProviderHelper();

	private class CrudUsageLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object object, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object object, int columnIndex)
		{
			if (columnIndex == 0)
			{
				if (object instanceof CrudUsageFolder)
				{
					return ((CrudUsageFolder)object).getName();
				}
				else if (object instanceof CrudUsageData)
				{
					IElement ele = (IElement)((CrudUsageData)object).getElement();

					String name = labelHelper.getText(ele);

					// Eight leading spaces indent data rows under their bold folder heading.
					return "        " + name; //$NON-NLS-1$
				}
				else if (object instanceof String)
				{
					return (String)object;
				}
			}
			else if (columnIndex == 1)
			{
				if (object instanceof CrudUsageData)
				{
		            return ((CrudUsageData)object).getUsage();
				}
			}
			else if ((columnIndex == 2) && (object instanceof CrudUsageData))
			{
                String doc = ((CrudUsageData)object).getUsageElement().getDocumentation();
				// The usage link's documentation is passed through ParagraphConverter.fromCrLf
				// before it is shown in the description column.
				return ParagraphConverter.fromCrLf(doc);
			}
			return ""; //$NON-NLS-1$
		}
	}

	 /**
	  * Offers three views of the selection: raw data rows, their receivers and their usage links;
	  * anything that asks for getSelection, such as the page site or PropertiesAction, receives
	  * the links.
	  */
	 private class CRUDTableViewer extends TableViewer
	 {
		 public CRUDTableViewer(Table t)
		 {
			 super(t);
		 }

	    public ISelection getTargetSelection()
	    {
	    	List targetSelection = new ArrayList();
	        List<CrudUsageData> crudSelection = getCrudUsageDataSelection();
	        for (CrudUsageData crudObject : crudSelection)
	        {
	        	// Receivers of the selected data rows, used by delete and by the show-usage
	        	// enablement check.
	        	targetSelection.add(crudObject.getElement());
	        }
	        return new StructuredSelection(targetSelection);
	    }

	    public ISelection getSelection()
	    {
	    	List usageSelection = new ArrayList();
	        List<CrudUsageData> crudSelection = getCrudUsageDataSelection();
	        for (CrudUsageData crudObject : crudSelection)
	        {
	        	usageSelection.add(crudObject.getUsageElement());
	        }
	        return new StructuredSelection(usageSelection);
	    }

	    /**
	     * Folder rows and the message string are dropped, leaving only CrudUsageData; a
	     * non-structured selection gives an empty list.
	     */
	    public List<CrudUsageData> getCrudUsageDataSelection()
	    {
	        List<CrudUsageData> crudSelection = new ArrayList<CrudUsageData>();
	        ISelection currentSelection = super.getSelection();
	        if (currentSelection instanceof IStructuredSelection)
	        {
	            List list = ((IStructuredSelection)currentSelection).toList();
	            for (Object listItem : list)
	            {
	                if (listItem instanceof CrudUsageData)
	                {
	                    crudSelection.add((CrudUsageData)listItem);
	                }
	            }
	            return crudSelection;
	        }
	        return crudSelection;
	    }
	}
}
