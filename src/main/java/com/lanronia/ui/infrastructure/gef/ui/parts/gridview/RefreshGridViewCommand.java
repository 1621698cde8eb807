package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.UMFCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * Refreshes a grid view table viewer, keeping the selection and any active cell editor.
 */
public class RefreshGridViewCommand extends ETRefreshCommand {

	private final TableViewer viewer;

	/**
	 * Creates an instance of <code>RefreshGridViewCommand</code> for the given viewer.
	 * 
	 * @param viewer the table viewer to refresh
	 */
	public RefreshGridViewCommand(TableViewer viewer) {
		super(""); //$NON-NLS-1$
		
		setIgnored(true);
		this.viewer = viewer;
	}

	public void executeRefresh() {
		// Runs later on the GUI thread, so the control may have been disposed by then; hence the
		// check below.
		GuiThreadRunner.asyncExec(new Runnable() {
			public void run(){
				Table table = viewer.getTable();
				if (viewer.getControl().isDisposed()) {
					return;
				}
				// Redraw is off only during the refresh. Every path past this point reaches the
				// matching setRedraw(true) at the end.
				viewer.getControl().setRedraw(false);
				Object selected = null;
				int selection = -1;
				// determine whether a cell editor is already applied
				// make sure to only take one active editor (there should
				// only be one, but it's not possible to control every case)
				int activeeditor = -1;
				// The active editor index is recorded before refresh() so that editing can be
				// resumed on the same column afterwards.
				if(viewer.getCellEditors() != null){
				    for(int i = 0; i < viewer.getCellEditors().length; i++){
						CellEditor cellEditor = viewer.getCellEditors()[i];
						if(cellEditor != null && cellEditor.isActivated()){
							activeeditor = i;
							break;
						}
				    }
				}
				
				viewer.refresh();
				
				// The selection is read after the refresh, so it reflects the refreshed rows.
				if(table.getSelectionIndex() != -1){
					selected = table.getItems()[table.getSelectionIndex()].getData();
					selection = table.getSelectionIndex();
				}
				// find the row that now holds the selected element
				for(int i = 0; selected != null && i < table.getItems().length; i++){
					// Rows are matched by equals() and the last match wins. Each row's data is
					// assumed non-null.
					if(table.getItems()[i].getData().equals(selected)){
						selection = i;
					}
				}
				// A resumed editor takes precedence over restoring the row selection.
				if(activeeditor != -1){
					CellEditor cellEditor = viewer.getCellEditors()[activeeditor];
					if(cellEditor instanceof UMFCellEditor){
						UMFCellEditor umfce = (UMFCellEditor)cellEditor;
						umfce.doActivate(); // activate, otherwise the control may not exist until after the element is selected
					}
					// If no row was selected, selected is still null here.
					viewer.editElement(selected, activeeditor);
				}else if(selection != -1 && selection < table.getItemCount()){
					//reselect the selection
					table.select(selection);
				}
				viewer.getControl().setRedraw(true);
			}
		});
		
	}
}
