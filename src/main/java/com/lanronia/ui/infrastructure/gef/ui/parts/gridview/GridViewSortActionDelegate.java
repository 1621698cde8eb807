/*
 * Offers one sort action per direction, chosen by the id passed in, that sorts the GridView table
 * on its selected column. selectionChanged(SelectionChangedEvent) must run before run: it stores
 * the selected column index, sets the label and SWT direction, and enables the action only when
 * there are at least two rows and a valid column. run then finds the GridViewColumn whose SWT
 * column sits at that index and asks it to become the sort column.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * This action dispatches to the sort action defined by the selected column's
 * GridViewColumn.
 * 
 */
public class GridViewSortActionDelegate extends Action implements
		IEditorActionDelegate, ISelectionChangedListener
{
	/**
	 * These values double as action ids and choose the icon, label and direction; any id other
	 * than ASCENDING is treated as descending.
	 */
	public static final String ASCENDING = "Ascending";
	public static final String DESCENDING = "Descending";

	private static final String SORT_DEFAULT = "Sort ";
	/**
	 * The & marks the menu mnemonic letter, and the selected column's header text is appended.
	 */
	private static final String SORT_ASCENDING = "Sort &Ascending by ";
	private static final String SORT_DESCENDING = "Sort De&scending by ";

	private GridView gridView;

	private int sortDirection;
	/**
	 * Written by selectionChanged and read by run, so it holds the index from the last selection
	 * event.
	 */
	private int selectedColumnIndex;

	/**
	 * @param actionID - ASCENDING or DESCENDING
	 */
	public GridViewSortActionDelegate(String actionID)
	{
		setId(actionID);
		// The action starts disabled until a selection event finds a sortable column.
		setEnabled(false);
		setText(SORT_DEFAULT + getId());

		String gifFile = (getId().equals(ASCENDING))
				? "sortascending.gif" : "sortdescending.gif";
		Image image = UiProductHelper.getImageGenerator(
				Nature.NATURELESS).getIconForFile(gifFile);
		if (image != null)
		{
			setImageDescriptor(ImageDescriptor.createFromImage(image));
		}
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		if (targetEditor instanceof GridView)
		{
			gridView = (GridView) targetEditor;
		}
	}

	public void run()
	{
		run(null);
	}

	public void run(IAction action)
	{
		UMFTableViewer tableViewer = gridView.getGridViewTableViewer();
		// Indexes the SWT columns directly with the index stored by the last selection event.
		TableColumn column = gridView.getGridViewTable().getColumns()[selectedColumnIndex];

		GridViewColumn[] availableColumns = gridView.getAvailableColumns();
		for (GridViewColumn gridViewColumn : availableColumns) {
			// Matches on the SWT column each GridViewColumn holds; if none matches, run does
			// nothing.
			if (gridViewColumn.getColumn().equals(column))
			{
				gridViewColumn.setAsSortColumn(tableViewer, column, sortDirection);
				break;
			}
		}
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		// Disabling first means every early return below leaves the action off.
		setEnabled(false);

		UMFTableViewer tableViewer = gridView.getGridViewTableViewer();
		Object[] children = tableViewer.getSortedChildren(gridView.getCurrent());
		UMFTable table = gridView.getGridViewTable();
		selectedColumnIndex = table.getSelectedColumnIndex();

		// Sorting needs at least two rows; with one child or an invalid index the label falls back
		// to, e.g., "Sort Ascending" and the action stays disabled.
		if (children.length < 2 || !table.isValidColumn(selectedColumnIndex))
		{
			setText(SORT_DEFAULT + getId());
			return;
		}

		setActionText(table);
		setSortDirection();

		setEnabled(true);
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// No impl needed
	}

	private void setSortDirection()
	{
		if (getId().equals(ASCENDING))
		{
			// SWT.UP or SWT.DOWN is the value later handed to setAsSortColumn.
			sortDirection = SWT.UP;
		}
		else
		{
			sortDirection = SWT.DOWN;
		}
	}

	private void setActionText(UMFTable table)
	{
		String headerText = table.getColumn(selectedColumnIndex).getText();
		if (getId().equals(ASCENDING))
		{
			setText(SORT_ASCENDING + headerText);
		}
		else
		{
			setText(SORT_DESCENDING + headerText);
		}
	}
}
