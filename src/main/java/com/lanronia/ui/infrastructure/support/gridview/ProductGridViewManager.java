/*
 * Finds grid views among the editors open in the workbench and closes them. getOpenGridViews walks
 * every window, page and editor reference and keeps the editors that are IGridView instances.
 * getAllDescendantOpenGridViews narrows that list to one project by matching each view's top-level
 * XMI ID against the project's IDs. closeGridView hands the close to the GUI thread.
 */
package com.lanronia.ui.infrastructure.support.gridview;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ProductGridViewManager implements IProductGridViewManager
{
	public List<IGridView> getAllDescendantOpenGridViews(IProject project)
	{
		List<IGridView> allGridViews = getOpenGridViews();

		// With no project there is nothing to filter by, and an empty list needs no filtering, so
		// both cases return the full list before the project IDs are fetched.
		if (project == null)
		{
			return allGridViews;
		}
		
		if(allGridViews.isEmpty())
		{
			return allGridViews;
		}

		List<IGridView> gridviews = new ETArrayList<IGridView>();
		List<String> projectIds = ProductHelper.getProjectIds(project);
		for (IGridView gridView : allGridViews)
		{
			// A view belongs to the project when its top-level element's XMI ID is one of the IDs
			// ProductHelper returns for that project.
			if (projectIds.contains(gridView.getElementToplevelXMIID()))
			{
				gridviews.add(gridView);
			}
		}

		return gridviews;
	}

	@Override
	public List<IGridView> getOpenGridViews()
	{
	    // Without a running plugin or workbench there are no editors to scan, so an empty
	    // immutable list is returned.
	    InfrastructurePlugin defaultPlugin = InfrastructurePlugin.getDefault();
	    if(defaultPlugin == null) {
	        return Collections.<IGridView>emptyList();
	    }
	    
		IWorkbench workbench = defaultPlugin.getWorkbench();
		if (workbench == null)
		{
			return Collections.<IGridView>emptyList();
		}

		List<IGridView> allGridViews = new ETArrayList<IGridView>();

		// look through all the workbench pages
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();

		for (int i = 0; i < windows.length; i++)
		{
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++)
			{
				// for each page, look at the open editors
				IEditorReference[] editorRefs = pages[j].getEditorReferences();
				for (int k = 0; k < editorRefs.length; k++)
				{
					// Passing false does not create an editor that has not been restored yet. Such
					// references yield null, fail the instanceof test and are skipped.
					IEditorPart editor = editorRefs[k].getEditor(false);
					
					if (editor instanceof IGridView)
					{
						IGridView gridview = (IGridView) editor;
						allGridViews.add(gridview);
					}
				}
			}
		}

		return allGridViews;
	}

	
	public void closeGridView(final IGridView gridview)
	{
		// syncExec makes the caller wait until the close has run on the GUI thread. Passing false
		// to closeEditor closes the view without saving it.
		GuiThreadRunner.syncExec(new Runnable()
		{

			public void run()
			{
				if (gridview != null)
				{
					gridview.getEditorSite().getPage().closeEditor(gridview, false);
				}
			}
		});
	}

}
