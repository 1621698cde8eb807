/*
 * Toolbar or menu action that sets the zoom manager's zoom to fit every diagram element when run.
 * Its static id and label are reused by the matching retarget action.
 */
package com.lanronia.ui.infrastructure.actions;

import org.eclipse.gef.Disposable;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.Action;

public class FitToPageAction extends Action implements ZoomListener, Disposable
{
	public static String ID = "com.lanronia.ui.infrastructure.actions.fit_to_page";
	public static String TOOLTIP = "Fit all elements on the page";
	public static String LABEL = "Fit to Page";
	
	protected ZoomManager zoomManager;
	
	public FitToPageAction(ZoomManager zoomManager)
	{
		super(LABEL);
		setId(ID);
		setToolTipText(TOOLTIP);
		setActionDefinitionId(ID);
		this.zoomManager = zoomManager;
	}

	/**
	 * Zoom changes are ignored.
	 */
	public void zoomChanged(double newZoom)
	{		
	}
	
	public void dispose()
	{
		// Only unregisters; the constructor never adds this action as a zoom listener.
		zoomManager.removeZoomListener(this);
	}

	public void run()
	{
		zoomManager.setZoomAsText(ZoomManager.FIT_ALL);
	}

}
