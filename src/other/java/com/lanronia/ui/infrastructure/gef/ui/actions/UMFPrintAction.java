/*
 * Printing for diagram editors and grid views, built on GEF's PrintAction. run first resolves the
 * part to print with getViewerActivePart, then hands a diagram's graphical viewer to a
 * DiagramPrinter dialog or a grid view's table to SWTTablePrint. Any other part, a diagram without
 * a viewer, or a grid view without a table prints nothing.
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

public class UMFPrintAction extends PrintAction
{

    public UMFPrintAction(IWorkbenchPart part)
    {
        super(part);
    }

    /* Prints diagram editors through the DiagramPrinter dialog and grid views as tables */
    public void run()
    {
        IWorkbenchPart part = getViewerActivePart();
        if (part instanceof DiagramEditor)
        {
            // The printer is given both the viewer and the editor before the dialog opens.
            GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
            if (viewer != null)
            {
                DiagramPrinter printer = new DiagramPrinter(viewer.getControl().getShell());
                printer.setGraphicalViewer(viewer);
                printer.setDiagramEditor((DiagramEditor) part);
                printer.open();
            }
        }
        else if (part instanceof GridView)
		{
			GridView gridView = (GridView)part;
			Table table = gridView.getGridViewTable();
			if (table != null)
			{
				// The table print is parented on the active workbench window's shell, with the
				// view's report heading as its heading.
				SWTTablePrint.printTable(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
										 table, "Print Grid Editor", gridView.getReportHeading());
			}
		}
        
    }

    /**
     * Returns the action's workbench part, or the active part of its page
     * if that part has no graphical viewer
     * 
     * @return the IWorkbenchPart
     */
    private IWorkbenchPart getViewerActivePart()
    {
        IWorkbenchPart part = this.getWorkbenchPart();
        // A part with a graphical viewer is used as is; otherwise the active part of its page is
        // taken instead, and a null part is returned unchanged.
        if (part != null && part.getAdapter(GraphicalViewer.class) == null)
        {
            part = part.getSite().getWorkbenchWindow().getActivePage().getActivePart();
        }
        return part;
    }

}
