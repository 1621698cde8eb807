/*
 * Chooses an export writer from the file's extension and pairs it with an adapter that reads the
 * given grid, viewer or diagram, then writes to the file named at construction. Every export
 * method catches IOException and shows an error box naming the file. Runtime exceptions, such as
 * the one ExportWriter.getInstance throws for a format it does not list, reach the caller.
 */
package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridView;

import export.ExportFormat;

import java.io.IOException;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Export Manager
 */
public class ExportManager {
	public static final String DEFAULT_EXPORT_LOCATION = "";
	private ExportFormat exportType;
	private String filename;

	public ExportManager(String file) {
		String ext = StringUtilities.getExtension(file);
		// The format is fixed at construction, so one manager writes one file in one format.
		exportType = ExportFormat.get(ext);
		filename = file;
	}

	/**
	 * Export over all rows and columns.
	 * 
	 * @param gridView
	 */
	public void export(GridView gridView, String heading) {
		try {
			ExportWriter exportWriter = ExportWriter.getInstance(exportType);
			
			// CSV reads from the grid's table viewer through its own adapter, while other formats
			// read the SWT table directly.
			if (exportType == ExportFormat.CSV) {
				exportWriter.export(new ExportGridViewTableAdapter(gridView.getGridViewTableViewer(), heading), filename);
			} else {
				exportWriter.export(new ExportTableAdapter(gridView.getGridViewTable(), heading), filename);
			}	
			
		} catch (IOException e) {
			displayExportErrorBox(filename, e);
		}
	}

	public void export(TreeViewer tree, String title) {
		try {
			ExportWriter exportWriter = ExportWriter.getInstance(exportType);
			// The tree is flattened with one column per depth, and the title heads the first
			// column.
			exportWriter.export(new ExportTableAdapter(tree, title), filename);
		} catch (IOException e) {
			displayExportErrorBox(filename, e);
		}
	}
	
	public void exportImpactAnalysis(UMFTreeViewer tree, String title, String type) {
	    try {
	    	// The writer is chosen by format and by the extra type argument, and it is given a
	    	// tree adapter whose constructor builds its table immediately.
	    	ExportWriter exportWriter = ImpactAnalysisExportWriter.getInstance(exportType, type);
	    	exportWriter.export(new ExportImpactAnalysisTreeAdapter(tree, title), filename);
	    } catch (IOException e) {
	    	displayExportErrorBox(filename, e);
	    }
	}

	/**
	 * Export the rows and columns of the table.
	 * 
	 * @param table
	 */
	public void export(TableViewer table, String title) {
		try {
			ExportWriter exportWriter = ExportWriter.getInstance(exportType);
			exportWriter.export(new ExportTableAdapter(table.getTable(), title), filename);
		} catch (IOException e) {
			displayExportErrorBox(filename, e);
		}
	}

	public void export(DiagramEditor diagramEditor) {
		try {
			// DiagramExportWriter is used here because the plain ExportWriter diagram methods
			// write nothing.
			ExportWriter exportWriter = DiagramExportWriter.getInstance(exportType);
			exportWriter.export(new ExportDiagramAdapter(diagramEditor, diagramEditor.getTitle()), filename);
		} catch (IOException e) {
			displayExportErrorBox(filename, e);
		}
	}

	public void export(DiagramEditor diagramEditor, int desiredZoomLevel, int lowestAcceptibleZoomLevel, int decrement) {
		try {
			ExportWriter exportWriter = DiagramExportWriter.getInstance(exportType);
			// The zoom arguments are passed through unchanged, and the writer decides whether they
			// are usable.
			exportWriter.export(new ExportDiagramAdapter(diagramEditor, diagramEditor.getTitle()), filename,
					desiredZoomLevel, lowestAcceptibleZoomLevel, decrement);
		} catch (IOException e) {
			displayExportErrorBox(filename, e);
		}
	}

	public void exportCrudReport(TableViewer tableViewer, String title) {
		try {
			ExportWriter exportWriter = ExportWriter.getInstance(exportType);
			if (exportType == ExportFormat.CSV) {
				// Non-CSV formats go to export(TableViewer), which catches its own IOException, so
				// this catch only sees failures on the CSV path.
				exportWriter.export(new ExportCRUDTableAdapter(tableViewer, title), filename);
			} else {
				// since we are exporting directly from the model
				// we are essentially exporting out the text view
				export(tableViewer, title);
			}
		} catch (IOException e) {
			displayExportErrorBox(filename, e);
		}
	}

	/**
	 * @param fileName <code>String</code> Missing fully qualified file path
	 * @param e <code>IOException</code> Exception has error message appeneded
	 * to it
	 */
	protected void displayExportErrorBox(String fileName, IOException e) {
		// Application-modal box parented on the active shell; the text shown names the file that
		// could not be created.
		MessageBox exportErrorMessageBox = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_ERROR | SWT.OK
		        | SWT.APPLICATION_MODAL);
		exportErrorMessageBox.setText("Export Error"); //$NON-NLS-1$
		exportErrorMessageBox.setMessage("Cannot create " + fileName + ".");
		exportErrorMessageBox.open();
	}
}
