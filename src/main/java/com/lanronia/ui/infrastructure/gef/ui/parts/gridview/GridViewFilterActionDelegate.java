/*
 * Supplies an editor action that opens a ColumnSelectionDialog for the active GridView.
 * setActiveEditor records the editor and sets the label and icon, run(IAction) opens the dialog
 * once an editor has been recorded, and run() forwards to it with a null action.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Launches the "Customize Columns" dialog for the Grid Editor.
 */
public class GridViewFilterActionDelegate extends Action implements IEditorActionDelegate
{
	GridView gridView;

	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		if (targetEditor instanceof GridView)
	   		gridView = (GridView)targetEditor;
		
		setText("&Customize Columns...");
		Image image = UiProductHelper.getImageGenerator(Nature.NATURELESS).getIconForFile("customizecolumns.gif");
		// The icon is optional: if no image is found, the action shows only its text.
		if(image != null)
			setImageDescriptor(ImageDescriptor.createFromImage(image));
    }	
	/**
	 * runs the action delegate
	 */
	public void run(IAction action)
	{
		// Skips the dialog if run arrives before any GridView has become active.
		if (gridView != null)
		{
			// launch the Select Columns dialog ...
			ColumnSelectionDialog dialog = new ColumnSelectionDialog((gridView.getEditorSite()).getShell(), gridView);
			dialog.open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Enablement never depends on the selection.
		setEnabled(true);
	}

	public void run()
	{
		run(null);
	}
}
