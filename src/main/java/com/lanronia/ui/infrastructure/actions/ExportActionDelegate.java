/*
 * Exports the active grid view or diagram editor from a workbench window action. init must run
 * first, since selectionChanged reads the active page from the stored window. selectionChanged
 * records the active editor and enables the action only when the action id matches that editor's
 * type. run hands the editor to ExportAction, unless the product level is community, where an
 * upsale dialog is shown instead.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.ExportAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * 
 *    Exports the active diagram or grid editor.
 */
public class ExportActionDelegate extends ActionDelegate 
		implements IWorkbenchWindowActionDelegate
{

	private IWorkbenchWindow window;
	private IEditorPart currentEditor;
	
	public void init(IWorkbenchWindow aWindow)
	{
		window = aWindow;
	}

	public void run(IAction action)
	{
		if ( UIProductLevelValidator.isCommunity() )
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		ExportAction exportAction = new ExportAction(window);
		exportAction.setEditorPart(currentEditor);
		exportAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		action.setEnabled(false);		
		// Any other editor, or none, leaves the action disabled. For example, an id containing
		// GridExport is enabled only while a GridView is active.
		currentEditor = window.getActivePage().getActiveEditor();
		String id = action.getId();
		if(currentEditor instanceof GridView)
		{
			if(id.contains("GridExport"))
				action.setEnabled(true);
		}
		else if(currentEditor instanceof DiagramEditor)
		{
			if(id.contains("DiagramExport"))
				action.setEnabled(true);
		}
		
	}
	
	/**
	 * Lets a caller replace the editor that run exports, until the next selection change
	 * overwrites it.
	 */
	public void setCurrentEditor(IEditorPart editor)
	{
		currentEditor = editor;
	}
}
