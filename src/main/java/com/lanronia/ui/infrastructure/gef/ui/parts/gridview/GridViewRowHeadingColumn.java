package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.commons.Messages;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewHeadingColumn;

import java.util.ArrayList;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Represents a row-heading column
 */
public class GridViewRowHeadingColumn extends GridViewHeadingColumn {
    private UMFTable table;

    public GridViewRowHeadingColumn(UMFTable t) {
        super(t);

        // The row-number column has an empty header.
        text = "";
        table = t;
    }

    /**
     * we never edit the first column
     */
    public CellEditor getCellEditor(Table t) {
        return null;
    }

    /**
     * create the first SWT table column - it is a bit different from the
     * other columns
     */
    public void createColumn(TableViewer tableViewer) {
        Table parent = tableViewer.getTable();
        TableColumn column = new TableColumn(parent, SWT.NONE);
        column.setText(getText());
        column.setMoveable(false);
        column.setResizable(false);
        // Fixed 45-pixel width, neither movable nor resizable, so the row numbers stay put as the
        // first column.
        column.setWidth(45);
        // set the data on the column so we dont treat it as a normal column
        column.setData(Messages.getString("TableColumn.ROW_NUMBERS"), true); //$NON-NLS-1$
    }

    /**
     * the cell display value is just the row number
     */
    public String getCellDisplayValue(GridViewItem item) {
        // The number is the item's 1-based position in the viewer's sorted children, so it follows
        // the current sort. For example, the third child shows "3". An item not in the list gets
        // index -1 and shows "0".
        UMFTableViewer viewer = table.getViewer();

        ArrayList sortedChildren = viewer.getSortedChildrenList();
        int itemIndex = sortedChildren.indexOf(item);
        return Integer.toString(itemIndex + 1);
    }

    /**
     * The first column is valid only for String elements
     */
    public boolean isValidForElement(Object element) {
        // Only String elements get this column.
        return String.class.isInstance(element);
    }

    /**
     * There is no style stuff
     */
    public void applyFormatting(int columnIndex, TableItem item) {
    }
}
