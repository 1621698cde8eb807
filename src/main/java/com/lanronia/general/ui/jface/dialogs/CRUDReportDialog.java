/*
 * Shows a table of usage links from the setup's chosen source elements to the elements they use,
 * with one column per source and rows grouped under type folders. Every time the viewer input is
 * set, the content provider rebuilds the report. It reloads projects and gathers each source's
 * usage links into verticalMap (type → target → source → link). It then emits a header row and a
 * source-label row, followed by a folder row for each type sorted by display name, each folder
 * followed by its target rows sorted by label. The label provider and cell modifier map a column
 * index back to a source by taking the source list at index minus one. Editing a cell runs a
 * command on the usage link and resets the input. The filter, print and export buttons all act on
 * this same table and viewer.
 */
package com.lanronia.general.ui.jface.dialogs;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectsLoader;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.dialogs.crud.print.SWTTablePrint;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.export.CrudSourceData;
import com.lanronia.ui.infrastructure.export.CrudUsageData;
import com.lanronia.ui.infrastructure.export.CrudUsageFolder;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.export.IExportHeader;

import export.ExportFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class CRUDReportDialog extends TrayDialog
{

	/**
	 * Supplies the source elements; their order fixes the column order, with column i showing
	 * source i-1.
	 */
	private CRUDReportSetupDialog.CRUDReportSetupData setupData;
	private Table table;
	private TableViewer tableViewer;
	/**
	 * Number of table columns: one label column plus one per source, and never fewer than 2.
	 */
	private int colsize = 0;
	
	private Button filterButton;
	private Button printButton;
	private Button exportButton;
	
	private static final String FILTER_TOOLTIP = "Filter Receiver Types";
	private static final String EXPORT_TOOLTIP = "Export Usage Report";
	private static final String PRINT_TOOLTIP = "Print Usage Report";
	
	private static final String TITLE = "Usage (CRUD) Report";
	private static final String TITLE_FILTERED = "Usage (CRUD) Report - Filtered";
	/**
	 * Shared with CRUDUsageFilterDialog, which receives this same object; isExcluded reads its
	 * excluded types on every rebuild.
	 */
	private CRUDUsageObjectTypeFilter filter = new CRUDUsageObjectTypeFilter();
	
	/**
	 * Filled by gatherTargets as type information → target element → source element → the usage
	 * link from that source to that target. It stays null until the viewer input is first set.
	 */
	HashMap<MetamodelTypeInformation, HashMap<IElement, HashMap<IElement, IUsageLink>>> verticalMap;
		
	public CRUDReportDialog(Shell shell, CRUDReportSetupDialog.CRUDReportSetupData data)
	{
		super(shell);
		this.setupData = data;
		
		// Adds resize and maximize to the inherited style so the wide table can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		setHelpAvailable(true);
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(CRUDReportDialog.TITLE);
	}	
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite) super.createDialogArea(parent);
	    
	    createButtons(container);

	    setupTable(container);
	    
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CRUD_REPORT");


	    // Columns must exist before createTableViewer, because getColumnProperties sizes its array
	    // from the table's column count; three sources give colsize 4.
	    colsize = setupData.getSourceElements().size() + 1;
	    //Make sure there are always at least two columns
	    if (colsize < 2)
		{
	      colsize = 2;
	    }
	    
	    table.setLinesVisible(true);
	    for (int i = 0; i < colsize; i++) {
			new TableColumn(this.table, SWT.NONE);
		}
	    
	    createTableViewer();
	    
	    // Setting the input makes the content provider call buildDataForReport, which creates
	    // verticalMap. enableButtons below reads that map, so this call must come first.
	    tableViewer.setInput("root");
	    // Packs the columns only after rows exist, so widths come from real cell text.
	    resizeColumns();
	    enableButtons();
	    
	    return container;
	}
	
	private void createTableViewer()
	{
		this.tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new CrudUsageContentProvider());
		tableViewer.setLabelProvider(new CrudUsageLabelProvider());
		tableViewer.setColumnProperties(getColumnProperties());
		
	    // assign cell editors and modifier for editing entries
	    CellEditor[] editors = new CellEditor[getColumnProperties().length];
	    // One TextCellEditor instance serves every column; canModify keeps the label column 0 from
	    // being edited.
	    TextCellEditor textEditor = new TextCellEditor(table);
	    for (int x = 0; x < getColumnProperties().length; x++) {
	      editors[x] = textEditor;
	    }
	    tableViewer.setCellEditors(editors);
	    
	    setCellModifier();
	}
	
	/**
	 * Property names are the column indexes as text. The label column 0 gets the empty string,
	 * and canModify turns down an empty property.
	 */
	private String[] getColumnProperties()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < this.table.getColumnCount(); i++)
		{
			// Four columns give the properties "", "1", "2", "3".
			names.add(i == 0 ? "" : String.valueOf(i));
		}
		return names.toArray(new String[]{});
	}
	
	private void setCellModifier()
	{
		tableViewer.setCellModifier(new ICellModifier()
		      {
		        // Only usage rows are editable; header, source, folder and empty-message rows
		        // return false.
		        public boolean canModify(Object e, String property)
		        {
		          if (e instanceof CrudUsageData)
		          {
		            if (property.length() == 0)
		            {
		              return false;
		            }
		            return true;
		          }
		          return false;
		        }
		 
		        public Object getValue(Object e, String property)
		        {
		          if (e instanceof CrudUsageData)
		          {
		        	// Finds the column by scanning the property names: property "2" yields index
		        	// 2, which selects the second source after the subtraction below.
		        	int columnIndex = 0;
		            for (String col : getColumnProperties())
		            {
		            	if (col.equals(property))
		            	{
		            		break;
		            	}
		            	columnIndex++;
		            }
		        	//account for the first column;
					IElement sourceCol = gatherSources().getSources().get(columnIndex-1);
					
		            // The editor opens with the usage text the row holds for that source.
		            return ((CrudUsageData)e).getUsage(sourceCol);
		          }
		          return null;
		        }
		 
		        public void modify(Object e, String property, Object value)
		        {
		          // Unlike canModify and getValue, modify receives the TableItem, so the row
		          // object is read from its data.
		          TableItem tableItem = (TableItem) e;
		          Object object = tableItem.getData();
		          if (object instanceof CrudUsageData && property.length() > 0)
		          {
		        	// The typed text is parsed by CrudUsage; an empty or null toString means
		        	// nothing usable was parsed, and the edit is dropped.
		        	CrudUsage crudUsage = new CrudUsage((String) value);
		        	String crudString = crudUsage.toString();
		        	//only assign if valid crud is found
					if (crudString != null && crudString.length() > 0)
					{
						int columnIndex = 0;
						for (String col : getColumnProperties())
						{
						    if (col.equals(property))
						    {
						        break;
						    }
						    columnIndex++;
						}
						//account for the first column;
						IElement sourceCol = gatherSources().getSources().get(columnIndex-1);
						//a cell without a usage link has no usage to change
						if (((CrudUsageData)object).getUsageElement(sourceCol) == null)
						{
							return;
						}
						//Create a command and execute it
						Command command = new SetAttributeValueCommand("Change Usage", (BaseElement) ((CrudUsageData)object).getUsageElement(sourceCol), "parentUsage", crudUsage.toString());
						ETCommandManager.getInstance().execute(command);
						// Resetting the input rebuilds verticalMap from the model, so the cell
						// shows the stored value rather than the typed text.
						tableViewer.setInput("root");
					}
					
		          }
		        }
		      });
	}

	private void enableButtons() 
	{
		// All three buttons start disabled and are enabled together only when gathering found at
		// least one usage, so an empty report leaves export, print and filter off.
		this.exportButton.setEnabled(false);
		this.printButton.setEnabled(false);
		this.filterButton.setEnabled(false);
		
		if (!this.verticalMap.isEmpty())
		{
			exportButton.setEnabled(true);
			printButton.setEnabled(true);
			filterButton.setEnabled(true);
		}

	}

	private void setupTable(Composite composite)
	{
		table = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The negative indent pulls the table 5 pixels up toward the button row above it.
		gridData.verticalIndent = -5;
		table.setLayoutData(gridData);
		
	    // Custom drawing: EraseItem clears the foreground flag so the native text is not drawn,
	    // and PaintItem draws the text itself.
	    Listener paintListener = new Listener()
	    {
	      public void handleEvent(Event event)
	      {
	        switch (event.type) {
	        case SWT.MeasureItem:
	          TableItem item = (TableItem) event.item;
	          String text = getText(item, event.index);
	          Point size = event.gc.textExtent(text);
	          // The width is the plain text extent, so pack() in resizeColumns sizes each column
	          // to its widest cell text.
	          event.width = size.x;
	          event.height = Math.max(event.height, size.y);
	          break;
	        case SWT.PaintItem:
	          item = (TableItem) event.item;
	          text = getText(item, event.index);
	          size = event.gc.textExtent(text);
	          // Only column 0 is centred vertically: a 20-pixel row with 14-pixel text gets an
	          // offset of 3, while other columns draw at the row top.
	          int offset = event.index == 0 ? Math.max(0, (event.height - size.y) / 2) : 0;
	          // The text is drawn transparently, so the row or selection background painted
	          // underneath stays visible.
	          event.gc.drawText(text, event.x, event.y + offset, true);
	          break;
	        case SWT.EraseItem:
	          event.detail &= ~SWT.FOREGROUND;
	          break;
	        }
	      }
	 
	      String getText(TableItem item, int column)
	      {
	        return item.getText(column);
	      }
	    };
	    
	    table.addListener(SWT.MeasureItem, paintListener);
	    table.addListener(SWT.PaintItem, paintListener);
	    table.addListener(SWT.EraseItem, paintListener);
	}
	
	private void createButtons(Composite container)
	{
		// A three-column grid keeps the export, print and filter buttons in one row, right-aligned
		// above the table.
		Composite buttonComposite = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		buttonComposite.setLayout(layout);
		
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.RIGHT;
		buttonComposite.setLayoutData(layoutData);
		
			    
		// Setup export button
		this.exportButton = new Button(buttonComposite, SWT.PUSH);
		exportButton.setToolTipText(EXPORT_TOOLTIP);
		exportButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("export.gif"));
	    
		// Setup print button
		this.printButton = new Button(buttonComposite, SWT.PUSH);
		printButton.setToolTipText(PRINT_TOOLTIP);
		printButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("printer.gif"));
	    
	    // Setup filter button
		this.filterButton = new Button(buttonComposite, SWT.PUSH);
		filterButton.setToolTipText(FILTER_TOOLTIP);
		filterButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("filter.gif"));
	    
		
		addButtonListeners();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Replaces the inherited button bar with a single default OK button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}	
	
	private void addButtonListeners()
	{
		// Adding listener for export button
		this.exportButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onExportButtonPressed();
			}
		});	
		
		
		// Adding listener for print button
		this.printButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onPrintButtonPressed();
			}
		});	
		
		// Adding listener for filter button
		this.filterButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The dialog is handed the shared filter object. On OK the input is reset, so
				// gatherTargets reapplies isExcluded and the columns are repacked for the new
				// rows.
				CRUDUsageFilterDialog dlg = new CRUDUsageFilterDialog(table.getShell(), filter);
				int result = dlg.open();
	
				if (result == Window.OK)
				{
					tableViewer.setInput("root");
					resizeColumns();
				}
				
				//change the title of the dialog box
				if (filter.getExcludedTypes().size() > 0)
				{
					getShell().setText(CRUDReportDialog.TITLE_FILTERED);
				}
				else
				{
					getShell().setText(CRUDReportDialog.TITLE);
				}
			}
		});		
	}

	protected void onPrintButtonPressed()
	{
		// Prints the table widget itself, so the printout has the same rows and columns as the
		// dialog.
		SWTTablePrint.printTable(getShell(), this.table, "Print Usage (CRUD) Report", "Usage (CRUD) Report");
	}	
	
	protected void onExportButtonPressed()
	{
		
		ExportDialogHandler dialog = new ExportDialogHandler();
		// Offers CSV, HTML, PDF and RTF as the export formats.
		dialog.setExportTypes(new ExportFormat []{ExportFormat.CSV, ExportFormat.HTML, ExportFormat.PDF,ExportFormat.RTF});
		String fullPath = dialog.openExportDialog("Usage Report");
		// A null or empty path means no file was chosen, so nothing is exported.
		if (!StringUtilities.isNullOrEmpty(fullPath))
		{
			ExportManager manager = new ExportManager(fullPath);
			// The viewer is passed rather than verticalMap, so the export draws on the rows the
			// content provider built.
			manager.exportCrudReport(this.tableViewer, "Usage Report");
		}		
	}	
	
	protected Point getInitialSize()
	{
		// Width 375 and height 500 in pixels until the user resizes the dialog.
		return new Point(375, 500);
	}
	
	private void buildDataForReport()
	{
		// A fresh map is created on every rebuild, and ProjectsLoader.loadProjects runs before
		// gatherTargets queries relations.
		verticalMap = new HashMap<MetamodelTypeInformation, HashMap<IElement,HashMap<IElement,IUsageLink>>>();
		ProjectsLoader.loadProjects();
		gatherTargets();
	}
	
	private CrudSourceData gatherSources()
	{
		// Builds a new CrudSourceData on each call from the setup's source list, whose order
		// matches the columns.
		return new CrudSourceData(this.setupData.getSourceElements());
	}

	private class CrudUsageContentProvider implements IStructuredContentProvider
	{
		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

		public Object[] getElements(Object inputElement)
		{
			// Every setInput rebuilds the report from the model, which is how edits and filter
			// changes reach the table.
			buildDataForReport();
			if (!verticalMap.isEmpty())
			{
				List elements = new ArrayList();
				// The first row carries the header text shown in column 1; the second row carries
				// the source labels, one per column.
				elements.add(new CrudUsageHeader("Actors "));
				elements.add(gatherSources());
				TreeMap tree = getSortedFolders();
				Set keys = tree.keySet();
				Iterator iter = keys.iterator();
				
				while (iter.hasNext())
				{
					//create the folder
					String nameKey = (String) iter.next();
					// The sorted map's value is the type information, which is also the key into
					// verticalMap.
					ElementTypeInformation targetKey = (ElementTypeInformation)tree.get(nameKey);
			        CrudUsageFolder folder = new CrudUsageFolder(targetKey);
			        elements.add(folder);
					
					HashMap<IElement, HashMap<IElement, IUsageLink>> targetData = verticalMap.get(targetKey);
					TreeMap targetMap = this.getSortedTargets(targetData);
					Set targetkeys = targetMap.keySet();
					
					Iterator targetIter = targetkeys.iterator();
					while (targetIter.hasNext())
					{
						//the TreeMap value is the target element
						String targetNameKey = (String) targetIter.next();
						IElement key = (IElement) targetMap.get(targetNameKey);
				        // One row per target: addSource records, for each source that uses this
				        // target, the link shown in that source's cell.
				        CrudUsageData usageData = new CrudUsageData(folder, key);
						
						//now loop over the hashmap showing each target usage
						HashMap<IElement, IUsageLink> data = targetData.get(key);
						Set keys2 = data.keySet();
						Iterator iter2 = keys2.iterator();
						
						while (iter2.hasNext())
						{
							//the HashMap key is the source element
							IElement key2 = (IElement) iter2.next();
							IUsageLink value = data.get(key2);
					        usageData.addSource(key2, value);
						}
						
				        elements.add(usageData);
					}
				}
				
				return elements.toArray();				
			}
			else
			{
				// With no usages the table holds one message row in column 0, and enableButtons
				// then leaves the buttons disabled.
				return new Object[]{new CRUDEmpty()};
			}
			
		}
		
		// we can use a treemap to sort the data
		private TreeMap getSortedFolders()
		{
			TreeMap map = new TreeMap();
			Set keys = verticalMap.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext())
			{
				ElementTypeInformation targetKey = (ElementTypeInformation) iter.next();
				// The TreeMap key is the display name, so folders appear in display-name order.
				String name = targetKey.getDisplayName();
				// Types are sorted by display name. Types sharing a display name get distinct
				// keys, so each type's targets are listed.
				putUnique(map, name, targetKey);
			}
		
			return map;
		}
		
		// we can use a treemap to sort the data
		private TreeMap getSortedTargets(HashMap hashMap)
		{
			TreeMap map = new TreeMap();
			Set keys = hashMap.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext())
			{
				IElement targetKey = (IElement) iter.next();
				// Targets are sorted by lower-cased label, so the order ignores case. Targets
				// whose labels differ only in case get distinct keys, so each of them gets a row.
				String name = labelHelper.getText(targetKey).toLowerCase();
				putUnique(map, name, targetKey);
			}
		
			return map;
		}
		
		/**
		 * Builds a unique key by appending a NUL character and a counter. If "Task" is taken, the
		 * next value goes under "Task" + NUL + "1", then "Task" + NUL + "2". Because NUL sorts
		 * below every other character, these keys stay right after "Task" and before longer names
		 * such as "Task A".
		 */
		private void putUnique(TreeMap map, String name, Object value)
		{
			String key = name;
			int count = 1;
			while (map.containsKey(key))
			{
				key = name + '\0' + count++;
			}
			map.put(key, value);
		}
		
	}
	/**
	 * Shared by the content provider, for sorting targets, and by the label provider, for row and
	 * column text.
	 */
	LabelProviderHelper labelHelper = new LabelProviderHelper();
	private class CrudUsageLabelProvider extends LabelProvider implements
			ITableLabelProvider, ITableFontProvider
	{
		private Font boldFont;
		private Font folderFont;
		
		/**
		 * Disposes the fonts created lazily below, since an SWT Font holds a system resource until
		 * it is disposed.
		 */
		public void dispose()
		{
			if (boldFont != null)
			{
				boldFont.dispose();
				boldFont = null;
			}
			if (folderFont != null)
			{
				folderFont.dispose();
				folderFont = null;
			}
			super.dispose();
		}
		
		private Font getBoldFont()
		{
			if (boldFont == null)
			{
				// Created on first use and reused for the header cell and the "Receivers " cell
				// until dispose.
				boldFont = new Font(PlatformUI.getWorkbench().getDisplay(), "Verdana", 10, SWT.BOLD);
			}
			return boldFont;
		}
		
		public Image getColumnImage(Object object, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object object, int columnIndex)
		{
			// The checks run in order: header, source row, empty message, source labels, folder,
			// then usage rows. Anything unmatched, such as the other header columns, is blank.
			if (columnIndex == 1 && object instanceof CrudUsageHeader)
			{
				return ((CrudUsageHeader) object).getHeaderText();
			}
			
			if ( columnIndex == 0 && object instanceof CrudSourceData)
			{
				return "Receivers ";
			}
			
			if ( columnIndex == 0 && object instanceof CRUDEmpty)
			{
				return ((CRUDEmpty) object).toString();
			}
			
			
			if (columnIndex != 0 && object instanceof CrudSourceData)
			{
				List<IElement> sources = ((CrudSourceData)object).getSources();
				// Columns past the end of the source list fall through to the empty string.
				if (sources != null && sources.size() > columnIndex-1)
				{
					IElement source = sources.get(columnIndex-1);
					return " "+labelHelper.getText(source)+"  ";
				}				
			}
			
			if ( columnIndex == 0 && object instanceof CrudUsageFolder)
			{				
				return ((CrudUsageFolder) object).getName()+" ";
			}
			
			if ( columnIndex == 0 && object instanceof CrudUsageData)
			{				
				// Target names are indented by two spaces beneath their folder row.
				IElement ele = (IElement) ((CrudUsageData) object).getElement();
				String name = labelHelper.getText(ele);
				return "  "+name;
			}
			
			if (object instanceof CrudUsageData)
			{
				// Other columns of a usage row show the usage for source columnIndex-1; for
				// example, column 3 shows the third source's usage.
				IElement sourceCol = gatherSources().getSources().get(columnIndex-1);
				return " "+((CrudUsageData)object).getUsage(sourceCol);
			}
			
			return "";
		}
		
		/**
		 * Bold Verdana 10 for the header and "Receivers " cells, bold Tahoma 8 for folder names,
		 * and null everywhere else for the table's default font.
		 */
		public Font getFont(Object element, int columnIndex)
		{
			if ( columnIndex == 1 && element instanceof CrudUsageHeader)
			{				
		        return getBoldFont();
			}
			
			if ( columnIndex == 0 && element instanceof CrudSourceData)
			{				
		        return getBoldFont();
			}	
			
			if ( columnIndex == 0 && element instanceof CrudUsageFolder)
			{
				if (folderFont == null)
				{
					folderFont = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 8, SWT.BOLD);
				}
				return folderFont;
			}
			
			return null;
		}
		
	}
	
	private class CrudUsageHeader implements IExportHeader
	{
		private String headerText;
		
		public CrudUsageHeader(String header)
		{
			this.headerText = header;
		}
		
		public String getHeaderText()
		{
			return this.headerText;
		}
		
		public int getHeaderColumn()
		{
			return -1;
		}

	}
	
	private class CRUDEmpty
	{
		public String toString()
		{
			return "No usages have been defined for this element.";
		}
	}
	
	private void gatherTargets()
	{
		//vertical hashmap - The target type is top level, its entries are the target elements.
		//For each target element the inner (horizontal) hashmap maps the source elements
		//to the usage link connecting them to the target.
		verticalMap.clear();
		
		// The raw List cast lets the setup's source list be iterated as IVersionableElement.
		List<IVersionableElement> sources = (List<IVersionableElement>) (List) this.setupData.getSourceElements();
		Iterator iter = sources.iterator();
		while (iter.hasNext())
		{
			IVersionableElement source = (IVersionableElement)iter.next();
			//now we want to gather all relationships of the source
			IRelationFactory relationFactory = (IRelationFactory) new GeneralRelationFactory();
			List sourceList = new ArrayList<IElement>();
			sourceList.add(source);
			List<IRelationProxy> rels = relationFactory.determineCommonRelations(sourceList);
			for (IRelationProxy rel: rels)
			{
				IElement ele = rel.getConnection();
				if (ele instanceof IUsageLink)
				{
					IUsageLink usage = (IUsageLink) ele;
					
					//check for the end point to make sure it doesn't point at the element but rather something else
					if (usage.getSources().contains(source))
					{
						//we have a valid usage node
						List<IElement> targetEles = ((IUsageLink)ele).getTargets();
						for (IElement targetEle: targetEles)
						{
							INamed named = (INamed) targetEle;
							MetamodelTypeInformation information = null;
							// Projects are looked up through getProjectOfType; all other targets
							// use their element type information.
							if (named instanceof IProject)
							{
								information = (MetamodelTypeInformation) ModelElementTypeInformation
								.getInstance().getProjectOfType(
										(IProject) named);
							}
							else
							{
								information = ModelElementTypeInformation
										.getInstance().getElementTypeInformation(
												targetEle);
							}
							
							// Targets with no type information, or whose type the filter excludes,
							// are left out of the report.
							if (information != null && !isExcluded(information))
							{
								//check to see if the target type has already been added

								//DIMENSION 1 
								HashMap<IElement, HashMap<IElement, IUsageLink>> data = verticalMap.get(information);
								//start the hashmap
								if (data == null)
								{
									data = new HashMap<IElement, HashMap<IElement,IUsageLink>> ();
								}
								
								//DIMENSION 2
								HashMap<IElement, IUsageLink> inner = data.get(targetEle);
								if (inner == null)
								{
									//start the map
									inner = new HashMap<IElement, IUsageLink>();
								}
								
								// Keyed by source, so if one source has two usage links to the
								// same target, the later link replaces the earlier one in that
								// cell. Two sources using one target give two entries here,
								// meaning two filled cells in one row.
								inner.put((IElement)source, usage);
								
								//save the data back into the hashmap
								//put the inner in the data object
								data.put(targetEle, inner);

								//put everything back in the main map
								verticalMap.put(information, data);
								
							}	
							
						}
					}

				}
			}	
		}
	}

	/**
	 * Returns true when the type itself is in the filter's excluded set. For a type with an
	 * element class, it also returns true when any type gathered by gatherLikeTypes for its simple
	 * name is excluded.
	 */
	private boolean isExcluded(MetamodelTypeInformation information)
	{
		//verify the exact type first
		if (this.filter.getExcludedTypes().contains(information))
		{
			return true;
		}

		//verify each derived type next
		if (information.getElementClass() != null)
		{
			List<MetamodelTypeInformation> types = CommonElementTypeGatherer
					.gatherLikeTypes(information.getSimpleName());

			for (MetamodelTypeInformation type : types)
			{
				if (this.filter.getExcludedTypes().contains(type))
				{
					return true;
				}
			}
		}

		return false;
	}
	
	protected void resizeColumns()
	{
		// pack() takes each column's width from the MeasureItem widths set by the paint listener.
		for(int i=0; i< table.getColumnCount(); i++) 
		{
		    TableColumn tableColumn = table.getColumn(i);
		    tableColumn.pack();
		}
	}
	
}
