package com.lanronia.ui.infrastructure.export;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * An adapter that ExportActions use to extract data from one of IExport
 * sources, filters out unnecessary information from the table viewer and 
 * flattens it into a hierarchical organization into a List of ExportData.
 * Information is derived directly from the table data instead of the underlying
 * JFace sources.
 * 
 */
public class ExportCRUDTableAdapter extends ExportTableAdapter {
    private TableViewer viewer;
    private Object input;
    private Table table;

    private IStructuredContentProvider provider;
    private ITableLabelProvider labelProvider;
    private String[] columns = new String[] { "Receiver Type", "Receiver Name", "Usage", "Usage Description" };

    private ElementLabelProvider label = new ElementLabelProvider();

    /**
     * 
     * @param tableViewer
     * @param titleText
     */
    public ExportCRUDTableAdapter(TableViewer tableViewer, String titleText) {
        setTitle(titleText);
        viewer = tableViewer;

        input = viewer.getInput();
        provider = (IStructuredContentProvider) viewer.getContentProvider();
        labelProvider = (ITableLabelProvider) viewer.getLabelProvider();

        Table patternTable = viewer.getTable();

        // A second table under the viewer's parent holds the flattened rows. initializeExportData
        // reads this table, not the viewer's own.
        table = new Table(viewer.getTable().getParent(), SWT.SINGLE);
        buildColumns(patternTable);

        Object[] items = provider.getElements(input);

        // The header row is created first, so it becomes the first exported row.
        labelColumns(items);
        String topic;

        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            // Only CrudUsageData items become rows. CrudSourceData and any other items are
            // skipped.
            if (item instanceof CrudUsageData) {
                // Assumes the usage's target is an IElement; any other target fails the cast.
                IElement element = (IElement) ((CrudUsageData) item).getElement();
                topic = label.getDisplayStringForElementType(element);

                TableItem newItem = new TableItem(table, SWT.NONE);

                newItem.setText(0, topic);

                for (int x = 1; x < table.getColumnCount(); x++) {
                    // Export column 0 holds the element type, so export column x shows label
                    // column x-1. For example, export column 2 takes label column 1.
                    newItem.setText(x, labelProvider.getColumnText(item, x - 1));
                }
            }
        }

        initializeExportData(table);
        table.dispose();
    }

    private void labelColumns(Object[] items) {
        CrudSourceData data = getCrudSourceData(items);

        if (data != null) {
            TableItem newItem = new TableItem(table, SWT.NONE);

            newItem.setText(0, columns[0]);
            newItem.setText(1, columns[1]);

            // With source data present, headings from column 2 onward come from the label provider
            // for that source data (the actors' names), as the rows take their values.
            for (int x = 2; x < table.getColumnCount(); x++) {
                newItem.setText(x, labelProvider.getColumnText(data, x - 1));
            }
        } else {
            TableItem newItem = new TableItem(table, SWT.NONE);

            newItem.setText(0, columns[0]);
            newItem.setText(1, columns[1]);
            newItem.setText(2, columns[2]);
            newItem.setText(3, columns[3]);
        }
    }

    private CrudSourceData getCrudSourceData(Object[] items) {
        CrudSourceData data = null;

        // The first CrudSourceData wins. The result is null when none is present.
        for (Object o : items) {
            if (o instanceof CrudSourceData) {
                data = (CrudSourceData) o;
                break;
            }
        }

        return data;
    }

    private void buildColumns(Table patternTable) {
        TableColumn column;

        // Type and name columns.
        column = new TableColumn(table, SWT.NONE);
        column.getData();

        column = new TableColumn(table, SWT.NONE);

        TableColumn[] patternTableCols = patternTable.getColumns();

        // Both branches give one more column than the viewer has. For example, 4 viewer columns
        // give 5, and 2 give 3. A viewer with no columns gives 2.
        if (patternTableCols.length != 2) {
            for (int x = 1; x < patternTableCols.length; x++) {
                column = new TableColumn(table, SWT.NONE);
            }
            return;
        }

        column = new TableColumn(table, SWT.NONE);

    }
}
