/*
 * Prints the part that is in front. A diagram editor gets a print dialog built around its
 * graphical viewer, and a grid view has its SWT table printed under its report heading. run finds
 * the target through getViewerActivePart, which falls back to the window's active part when the
 * action's own part has no graphical viewer. Parts of any other kind are ignored without any
 * message.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.dialogs.crud.print.SWTTablePrint;
import com.lanronia.ui.infrastructure.gef.ui.actions.print.DiagramPrinter;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridView;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Extending GEF PrintAction
 */
public class UMFPrintAction extends PrintAction {

    public UMFPrintAction(IWorkbenchPart part) {
        super(part);
    }

    @Override
	public void run() {
        IWorkbenchPart editor = getViewerActivePart();

        // A diagram editor that does not adapt to GraphicalViewer is skipped, and nothing is
        // printed.
        if (editor instanceof DiagramEditor) {
            GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
            if (viewer != null) {
                // The print dialog is parented on the shell of the viewer's control and is given
                // both the viewer and the editor before it opens.
                DiagramPrinter diagramPrinterUtil = new DiagramPrinter(viewer.getControl().getShell());
                diagramPrinterUtil.setGraphicalViewer(viewer);
                diagramPrinterUtil.setDiagramEditor((DiagramEditor) editor);
                diagramPrinterUtil.open();
            }
        } else if (editor instanceof GridView) {
            GridView gv = (GridView) editor;
            Table sampleTable = gv.getGridViewTable();
            // A grid view whose table is null is skipped.
            if (sampleTable != null) {
                SWTTablePrint.printTable(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), sampleTable, "Print Grid Editor",
                		gv.getReportHeading());
            }
        }
    }

    private IWorkbenchPart getViewerActivePart() {
        IWorkbenchPart part = this.getWorkbenchPart();
        // a part without a graphical viewer is replaced by the active part of its window
        if ((part != null) && (part.getAdapter(GraphicalViewer.class) == null)) {
            // The fallback relies on the part having a site whose window has an active page. The
            // part returned can differ from the action's own part.
            part = part.getSite().getWorkbenchWindow().getActivePage().getActivePart();
        }
        return part;
    }
}
