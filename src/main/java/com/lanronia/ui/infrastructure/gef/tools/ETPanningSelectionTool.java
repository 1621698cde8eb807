/*
 * Adds read-only gating to GEF's panning selection tool. Key presses, and mouse presses that land
 * on a selection handle, are swallowed when the workspace read-only check passes. Otherwise both
 * go on to the inherited handling.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.infrastructure.support.ProductHelper;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.tools.PanningSelectionTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

public class ETPanningSelectionTool extends PanningSelectionTool
{
    @Override
	protected boolean handleKeyDown(KeyEvent e)
    {
        // Do not perform any of the key board functionality if in ReadOnly mode.
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            // Returning true reports the key as consumed, and the early return means the inherited
            // keyboard handling never runs.
            return true;
        }

        return super.handleKeyDown(e);
    }

    /* Ignores mouse presses on handles in ReadOnly mode
     */
    @Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer)
    {
        Point p = getLocation();
        if (viewer instanceof GraphicalViewer)
        {
            Handle handle = ((GraphicalViewer)viewer).findHandleAt(p);
            // Only a press that lands on a handle is dropped, so clicks elsewhere still select or
            // pan in read-only mode.
            if (handle != null && ProductHelper.isWorkspaceReadOnly(this))
            {
                return;
            }
        }
        super.mouseDown(e, viewer);
    }

}
