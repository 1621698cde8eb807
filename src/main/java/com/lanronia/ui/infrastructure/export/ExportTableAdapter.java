package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.Messages;
import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.text.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Export data is a list of rows of ExportAttribute. Every stored row has the same number of cells.
 */
public class ExportTableAdapter extends ExportAdapter {
     private java.util.List<java.util.List<ExportAttribute>> valueList = 
          new ArrayList<java.util.List<ExportAttribute>>();
     private String title;
     /**
      * Set only by the Table constructor. The other constructors leave it null unless a subclass
      * overrides getTable.
      */
     private Table exportTable;
     
     /** 
      * Empty Constructor for ExportTableAdapter
      */
     public ExportTableAdapter() {}
     
     /**
      * Constructor for ExportTableAdapter accepts the data input of
      * a SWT Table and a title.
      * 
      * @param table The SWT Table that will supply the data
      * @param title The title to set the export as. 
      * 
      */
    public ExportTableAdapter(Table table, String title) {
        this();
        this.title = title;
        this.exportTable = table;
        // flatten the table[column, row] values containing ExportAtrib records
        initializeExportData(table);
    }

     /**
      * Constructor for ExportTableAdapter,
      * 
      * This Constructor accepts input also as a TreeViewer in the form of a TreeViewer.
      *             
      * @param treeViewer The TreeViewer data that will supply the data.
      * @param title The title to set the export as.
      */
    public ExportTableAdapter(TreeViewer treeViewer, String title) {
        this();
        this.title = title;
        Tree tree = treeViewer.getTree();
        List<TreeItem> baseItems = Arrays.asList(tree.getItems());
        // One tree item per row, with its text in the column equal to its depth. Only the first
        // column is headed, by the title, and exportTable stays unset.
        Table table = new Table(tree, SWT.SINGLE);
        TableColumn col = new TableColumn(table, SWT.NONE);
        col.setText(title);
        for (TreeItem item : baseItems) {
            addToTable(table, item, 0);
        }
        // flatten the table[column, row] values containing ExportAtrib records
        initializeExportData(table);
        table.dispose();
    }
    
    /**
     * Adds a table row for the tree item at the column of its depth,
     * then recurses into its children.
     */
    private void addToTable(Table t, TreeItem item, int level) {
        // Columns are added as deeper levels appear. A root A with child B and grandchild C gives
        // rows [A,"",""], ["",B,""], ["","",C].
        if (t.getColumnCount() < level+1) {
            new TableColumn(t, SWT.NONE);
        }
        TableItem tableItem = new TableItem(t, SWT.NONE);
        tableItem.setText(level, item.getText());
        for (TreeItem child : item.getItems()) {
            addToTable(t, child, level+1);
        }
    }

    /**
     * This method takes the data from an SWT Table, finds the column headers
     * and loads them into the list of rows, followed by the text values.
     * Empty rows are not added for export.
     * IExportHeader indexes those columns to be converted into bold text.
     * 
     * 
     * @param table SWT.Table with data from various Table sources.
     */
    protected void initializeExportData(Table table) {
        // Add the column headings, the text value and an indication to
        // set them to bold
        List<ExportAttribute> columnValues = new ArrayList<ExportAttribute>();
        
        // get the number of columns for each row
        int columnCount = table.getColumnCount();
        // The header row is stored only if at least one heading has text.
        boolean exportHeadings = false;

        // add column headers
        for (int column = 0; column < columnCount; column++) {
            TableColumn tableColumn = table.getColumn(column);
            ExportAttribute exportAttribute = new ExportAttribute(tableColumn.getText());
            // set headers to bold
            exportAttribute.bold = true;
            columnValues.add(exportAttribute);
            exportHeadings = (exportHeadings || !StringUtilities.isNullOrEmpty(exportAttribute.text));
        }

        // add header row to export set
        if (true == exportHeadings) {
            addRow(columnValues);
        }
        
        // In case of zero columns, make one extra column entry
        if (0 == columnCount) {
             columnCount++;
        }
        
        // add TableItems and set any configured to be row numbers and/or headings for bold
        final int rowCount = table.getItemCount();
        for (int row = 0; row < rowCount; row++) {
            columnValues = new ArrayList<ExportAttribute>();
            TableItem tableItem = table.getItem(row);
            for (int column = 0; column < columnCount; column++) {
                // Convert the text value for carriage return
                String text = tableItem.getText(column);
                TableColumn tableColumn = column < table.getColumnCount() ? table.getColumn(column) : null;
                ExportAttribute exportAttrib = new ExportAttribute(ParagraphConverter.toCrLf(text));
                exportAttrib.isRowNumber = tableColumn != null && isRowNumberColumn(tableColumn);
                // Bolding is decided per cell, from row data that implements IExportHeader.
                exportAttrib.bold = isBoldColumn(tableItem.getData(), column);
                columnValues.add(exportAttrib);
            }
            this.addRow(columnValues);
        }
    }


    /**
     * This method loads the row into the list of rows.
     * 
     * @throws RuntimeException if the column count differs from the previous rows
     */
    public void addRow(java.util.List<ExportAttribute> row) {
        // The first stored row fixes the column count and later rows must match it. This check
        // runs before the empty-row test, so even an empty row of the wrong size throws.
        if (!this.valueList.isEmpty()) {
            // make sure the column count matches from the previous row
            if (this.getColumnCount() != row.size()) {
                throw new RuntimeException("Invalid column count in row " + (this.valueList.size() + 1));
            }
        }
        
        if (isRowEmpty(row)) {
            // don't add an empty row
            return;
        }
        
        // A copy is stored, so the caller may keep reusing its list.
        this.valueList.add(new ArrayList<ExportAttribute>(row));
    }
    
    private boolean isRowEmpty(java.util.List<ExportAttribute> row) {
        boolean value = true;
        for (ExportAttribute attribute : row) {
            // Row-number cells do not count as content, so a row holding only a row number is
            // dropped.
            if (!attribute.isRowNumber && attribute.text.length() > 0) {
                // column is not marked a row number and has some data
                // so row is not empty
                value = false;
                break;
            }
        }
        return value;
    }
    
    /**
     * Returns the arrays of rows for this type of data.
     * 
     * 
     * @return Rows stored
     */
    
    public java.util.List<java.util.List<ExportAttribute>> getRows() {
        return valueList;
    }

    /**
     * Returns the values of all rows as a single list.
     * 
     * 
     * @return All values stored
     */
    public java.util.List<ExportAttribute> getAllValues() {
        java.util.List<ExportAttribute> values = new ArrayList<ExportAttribute>();
        for (java.util.List<ExportAttribute> row : valueList) {
        	values.addAll(row);
        }
        return values;
    }

    /**
     * This method gets the number of columns based upon the first stored row.
     * 
     * 
     * @return Number of columns
     */
    public int getColumnCount() {
        // Requires at least one stored row; with none, get(0) throws IndexOutOfBoundsException.
        return this.valueList.get(0).size();
    }
    
    /**
     * Widths are the columns' preferred widths relative to one another. A row-number column with
     * preferred width 40 gets 65.
     */
    public float[] getRelativeColumWidths() {
    	final TableColumn[] columns = this.getTable().getColumns();
    	final float[] widths = new float[columns.length];
    	for (int i = 0; i < columns.length; i++) {
    		TableColumn column = columns[i];
    		int columnWidth = 0;
    		if (isRowNumberColumn(column)) {
    			// if there is a row number column, add some padding
    			columnWidth = 25;
    		}
    		columnWidth += getPreferredWidth(column);
    		widths[i] = columnWidth;
    	}
    	return widths;
    }

    /**
     * This method gets the title for the export.
     * 
     * 
     * @return Title
     */
    public String getTitle() {
        return title;
    }

    /**
     * This method sets the title to be used for the export.
     * 
     * @param title String
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    protected boolean isBoldColumn(Object object, int columnNumber) {
        if (object instanceof IExportHeader) {
            int exportColumnNumber = ((IExportHeader)object).getHeaderColumn();
            // ALL_COLUMNS (-1) bolds every cell of the row; any other value bolds only the
            // matching column.
            if (exportColumnNumber == IExportHeader.ALL_COLUMNS) {
                return true;
            } else if (exportColumnNumber == columnNumber) {
                return true;
            }
        }
        return false;
    }
    
    private int getPreferredWidth(TableColumn column) {
    	// The preferred width is read from column data under a key from Messages. The current
    	// width is used when that data is not an Integer.
    	Object width = column.getData(Messages.getString("TableColumn.PREFERRED_WIDTH"));
    	if (width instanceof Integer) {
    		return ((Integer) width).intValue();
    	} else {
    		return column.getWidth();
    	}
    }
    
    public Table getTable() {
    	return exportTable;
    }
}
