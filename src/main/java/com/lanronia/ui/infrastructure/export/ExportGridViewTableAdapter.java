package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * An adapter that ExportActions use to extract data from one of IExport
 * sources, filters out unnecessary information from the table viewer and
 * flattens it into a hierarchical organization into a List of
 * ExportData. Information is derived directly from the table data instead
 * of the underlying JFace sources.
 * 
 */
public class ExportGridViewTableAdapter extends ExportTableAdapter {

	/**
	 * A label that will be used to indicate the column has the Object Type in it.
	 */
	private static final String OBJECT_TYPE_COLUMN = "Object Type"; //$NON-NLS-1$
	private UMFTableViewer viewer;
	private Table table;

	private ITableLabelProvider labelProvider;
	private ElementLabelProvider label = new ElementLabelProvider();

	/**
	 * Constructor, builds the cached data used later for export.
	 * 
	 * @param tableViewer
	 *            The source viewer.
	 * @param titleText
	 *            The string to use for defining the report. Only does one Title
	 *            for this export.
	 */

	public ExportGridViewTableAdapter(UMFTableViewer tableViewer,
			String titleText) {
		setTitle(titleText);
		viewer = tableViewer;
		labelProvider = (ITableLabelProvider) viewer.getLabelProvider();

		Table patternTable = viewer.getTable();

		// A separate table holds the export copy, so the viewer's own columns are never altered.
		table = new Table(viewer.getTable().getParent(), SWT.SINGLE);
		buildColumns(patternTable);

		// Rows come in the order the viewer returns from getSortedChildren.
		Object[] rows = viewer.getSortedChildren(viewer.getInput());

		String topic;
		for (int i = 0; i < rows.length; i++) {
			Object item = rows[i];

			// Only GridViewItem rows are exported; anything else is skipped.
			if (item instanceof GridViewItem) {
				GridViewItem gvItem = (GridViewItem) item;

				topic = label.getDisplayStringForElementType(gvItem.getElement());

				TableItem newItem = new TableItem(table, SWT.NONE);
				// Set the type as the first column
				newItem.setText(0, topic);

				// Set each of the text to their corresponding columns
				for (int x = 1; x < table.getColumnCount(); x++) {
					TableColumn exportTableColumn = table.getColumn(x);
					// The inserted type column and the dropped row-number columns shift positions.
					// The label index is therefore found by header text, not by position.
					int index = getCorrespondingTableIndex(patternTable,
							exportTableColumn);
					String text = labelProvider.getColumnText(item, index);
					// Cell text passes through ParagraphConverter.toCrLf. The CSV writer later
					// replaces every CR LF pair with LF.
					newItem.setText(x, 
					ParagraphConverter.toCrLf(text));
				}
			}
		}
		initializeExportData(table);
		table.dispose();
	}

	/**
	 * Build the view based on the column headings from the view initially 
	 * displayed in the workbench.
	 * @param patternTable
	 */
	private void buildColumns(Table patternTable) {
		TableColumn column;

		// Copy each column from current columns.
		TableColumn[] patternTableCols = patternTable.getColumns();
		for (int x = 0; x < patternTableCols.length; x++) {
			TableColumn currentColumn = patternTableCols[x];
			// Row-number columns are left out of the export, so their indices differ from the
			// viewer's.
			if (isRowNumberColumn(currentColumn))
				continue;
			String text = currentColumn.getText();
			column = new TableColumn(table, SWT.NONE);
			column.setText(text);
		}

		// add the type column if its not in the first position.
		setObjectTypeColumn();
	}

	private void setObjectTypeColumn() {
		// If every viewer column was a row-number column, the table has no column 0 and SWT throws
		// here.
		TableColumn typeColumn = table.getColumn(0);
		String columnText = typeColumn.getText();
		// if the column is not the type Column
		if (!columnText.equals(OBJECT_TYPE_COLUMN)) {
			// Inserted at index 0, which shifts every copied column right by one. The check is an
			// exact text match against the first copied header.
			TableColumn column = new TableColumn(table, SWT.NONE, 0);
			column.setText(OBJECT_TYPE_COLUMN);
		}
	}

	/**
	 * Returns the index for this table column that corresponds to the text of
	 * the matching column in the patternTable. If no match is found, then the
	 * first column is returned.
	 * 
	 * @param patternTable
	 * @param column
	 * @return Index (based on the first column of the patternTable
	 */
	private int getCorrespondingTableIndex(Table patternTable,
			TableColumn column) {
		String text = column.getText();
		// Get the index of the corresponding text of the column in the pattern table.
		TableColumn[] patternTableColumns = patternTable.getColumns();
		for (int i = 0; i < patternTableColumns.length; i++) {
			String patternTableColumnText = patternTableColumns[i].getText();
			// Columns with duplicate header text all resolve to the first match.
			if (patternTableColumnText.equals(text))
				return i;
		}
		return 0;
	}

}
