/*
 * Renders the grid view's "Object Type" column, which prints a heading's text only on the first
 * row of each heading group, in the current sort order, and leaves the other rows of the group
 * blank. Cells are found by scanning the viewer's sorted children, have no cell editor, and are
 * drawn with a cached bold variant of the row font.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.commons.Messages;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewHeading;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.UMFTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A special GridViewColumn, this class should not be used in a table
 *
 */
public class GridViewHeadingColumn extends GridViewColumn {
	/**
	 * Supplies the viewer whose sorted children decide which row comes first within a heading.
	 */
	private UMFTable table;
	/**
	 * Keyed by a List rather than the FontData array so lookups compare the font data element by
	 * element instead of by array identity, letting rows with the same font share one bold Font.
	 */
	private Map<List<FontData>, Font> boldFonts = new HashMap<List<FontData>, Font>();
	
	/**
	 * Sets up the heading column
	 * @param umfTable The table that this heading class is being used in
	 */
	public GridViewHeadingColumn(UMFTable umfTable){
		super();
		// Writes the inherited field directly; createColumn reads it back through getText for the
		// header.
		text = "Object Type";
		table = umfTable;
	}
	
	@Override
	public CellEditor getCellEditor(Table table) {
		// Heading cells cannot be edited, so no editor is supplied.
		return null;
	}
	
	@Override
	public void createColumn(TableViewer tableViewer){
		// Unlike the base version, this adds no sort or dispose listener and keeps the column in a
		// local variable, with a fixed, non-resizable width of 175.
		Table parent = tableViewer.getTable();
		
		TableColumn newcolumn = new TableColumn(parent, SWT.NULL);
		newcolumn.setText(getText());
		newcolumn.setMoveable(false);
		newcolumn.setResizable(false);
		newcolumn.setWidth(175);
		// Tags the column with true under the key resolved from the message bundle.
		newcolumn.setData(Messages.getString("TableColumn.OBJECT_TYPE"), true); //$NON-NLS-1$
	}
	
    /**
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn#getCellDisplayValue(com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem)
	 */
	public String getCellDisplayValue(GridViewItem item) {
		// Stays empty unless the item turns out to be the first of its heading.
		String displayValue = "";
		UMFTableViewer viewer = table.getViewer();
		
		List itemsOfSameHeading = new ArrayList();
		
		// Walks the sorted list so that "first" follows the sort order the user currently sees;
		// the scan repeats for every cell that is drawn.
		for (Object child : viewer.getSortedChildrenList()){
			if (child instanceof GridViewItem) {
				GridViewItem gridViewItem = (GridViewItem)child;
				GridViewHeading heading = gridViewItem.getHeading();
				// Rows with a null heading are skipped, so an item with no heading never enters
				// the list and shows blank.
				if (heading != null && heading.equals(item.getHeading()))
					itemsOfSameHeading.add(gridViewItem);
			}
		}	

		// Example: for rows A and B under heading h1 and C under h2, B gets index 1 and shows "",
		// while C gets index 0 in its own list and shows h2's text; an item missing from the list
		// gets -1 and shows "".
		int itemIndex = itemsOfSameHeading.indexOf(item);
		if (itemIndex == 0){ // first item of this heading
			displayValue = item.getHeading().getText();
		}
		
		return displayValue;
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn#isValidForElement(java.lang.Object)
	 */
	public boolean isValidForElement(Object element) {
		// Only String elements count as valid, so the base class's provider lookup is not used
		// here.
		return element instanceof String;
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn#applyFormatting(int, org.eclipse.swt.widgets.TableItem)
	 */
	public void applyFormatting(int columnIndex, TableItem item){
        Font font = item.getFont();
        FontData[] data = font.getFontData();
        // Only the first FontData entry is made bold before it is used as the cache key.
        data[0].setStyle(SWT.BOLD);
        List<FontData> key = Arrays.asList(data);
        font = boldFonts.get(key);
        // A cached font that has already been disposed is rebuilt rather than reused.
        if (font == null || font.isDisposed()) {
            final Font created = new Font(item.getDisplay(), data);
            boldFonts.put(key, created);
            // Each new bold font is disposed together with the table that owns the item.
            item.getParent().addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    created.dispose();
                }
            });
            font = created;
        }
        // Applies the bold font to this column's cell only, not to the whole row.
        item.setFont(columnIndex, font);
	}
}
