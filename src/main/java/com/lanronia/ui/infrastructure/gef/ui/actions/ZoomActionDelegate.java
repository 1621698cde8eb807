/*
 * Zooms the active editor in or out, chosen by the action's id. run takes the ZoomManager adapted
 * from the part given to setActivePart, steps the zoom only when the manager allows it, and then
 * copies the resulting zoom level into the editor's diagram model. setActivePart has to be called
 * before run.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ZoomActionDelegate implements IObjectActionDelegate {

	/**
	 * Set by setActivePart and read on every run.
	 */
	private IWorkbenchPart targetPart;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) 
	{
		ZoomManager zoomMgr = targetPart.getAdapter(ZoomManager.class);
		// Ids other than the two zoom ids do nothing.
		if( action.getId().equals("com.lanronia.ui.infrastructure.zoomIn") )
		{
			if (zoomMgr.canZoomIn())
				{
					zoomMgr.zoomIn();
					DiagramEditor editor = targetPart.getAdapter(DiagramEditor.class);
					// Copies the manager's new zoom into the diagram model so both hold the same
					// level.
					editor.getDiagram().setZoom(zoomMgr.getZoom());
				}
		}
		else if( action.getId().equals("com.lanronia.ui.infrastructure.zoomOut") )
		{
			if (zoomMgr.canZoomOut())
				{
					zoomMgr.zoomOut();		
					DiagramEditor editor = targetPart.getAdapter(DiagramEditor.class);
					editor.getDiagram().setZoom(zoomMgr.getZoom());
				}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection aSelection) {
		// Disables the action in a read-only workspace; otherwise its enabled state is left as it
		// is.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(false);
		}
	}

}
