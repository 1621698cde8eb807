/*
 * Refresh command that, when executed, searches the active workbench page for the
 * multiple-property-sheet view whose secondary id matches the one given at construction, then
 * refreshes it. If no reference matches, or the view has not been created yet, it does nothing.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;

public class RefreshPropertyViewCommand extends ETRefreshCommand 
{
	private final String secondaryId;
	
	public RefreshPropertyViewCommand(String secondaryId)
	{
		this.secondaryId = secondaryId;
	}
	
	@Override
	public void executeRefresh() 
	{
		IViewReference viewRef = findPropertyViewReference();
		if( viewRef == null )
			return;
		
		// getView(false) does not create or restore the view, so a view that is not instantiated
		// is skipped rather than opened.
		MultiInstancePropertySheet view = (MultiInstancePropertySheet)viewRef.getView(false);
		if( view == null )
			return;
		
		view.refresh();
	}

	private IViewReference findPropertyViewReference() 
	{
		Workbench workbench = Workbench.getInstance();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IViewReference[] viewReferences = page.getViewReferences();
		
		for (IViewReference viewRef : viewReferences) {
			// The first reference with the fixed sheet id and a secondary id equal to secondaryId
			// wins.
			if ((viewRef.getId().equals("com.lanronia.ui.infrastructure.MultiplePropertySheet"))
					&& viewRef.getSecondaryId().equals(secondaryId)) {
				return viewRef;
			}
		}
		return null;
	}

}
