/*
 * Closes grid views one at a time, in list order, through the product grid view manager. The
 * command can be built from a single view, which is wrapped in a new one-element list, or from a
 * caller's list, which is kept as given rather than copied.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;

import java.util.ArrayList;
import java.util.List;

public class CloseGridViewsCommand extends ETCommand {
	private List<IGridView> gridviews;

	public CloseGridViewsCommand(IGridView gridView){
		gridviews = new ArrayList<IGridView>();
		gridviews.add(gridView);
	}
	
	public CloseGridViewsCommand(List<IGridView> gridViews){
		setIgnored(true);
		gridviews = gridViews;
	}

	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute(){
		// Returns false for a null or empty list; the single-view constructor always yields one
		// entry, even when that entry is null.
		if(gridviews == null || gridviews.isEmpty()){
			return false;
		}
		return super.canExecute();
	}

	/*
	 * @see ETCommand#execute()
	 */
	public void execute(){
		IProductGridViewManager manager = ProductHelper.getProductGridViewManager();

		for(IGridView gridview : gridviews){
			manager.closeGridView(gridview);
		}
	}
}
