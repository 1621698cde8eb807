/*
 * Declares how grid views are managed: listing the open ones, listing those open under a project's
 * descendants, and closing one.
 */
package com.lanronia.infrastructure.support.gridview;

import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

public abstract interface IProductGridViewManager 
{
  public abstract List<IGridView> getOpenGridViews();
  
  public abstract List<IGridView> getAllDescendantOpenGridViews(IProject project);
  
  public abstract void closeGridView(IGridView gridView);
}
