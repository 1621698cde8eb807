package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * A checked tree whose containers are checked with their children, as in the filter dialogs.
 * Checking a node checks its subtree; its ancestors become checked (grayed while only some of
 * their children are). A dialog can keep projects from being checked by their children, and keep
 * parents checked when all their children are unchecked.
 */
public class UMFContainerCheckedTreeViewer extends ContainerCheckedTreeViewer
{
	/** Whether a project is checked and unchecked along with its children */
	private boolean checkParentProject = true;

	/** Whether a parent is unchecked when none of its children stays checked */
	private boolean unCheckParentSync = true;

	/** False while check states are set without updating the subtrees and ancestors */
	private boolean updateRelatives = true;

	public UMFContainerCheckedTreeViewer(Composite parent)
	{
		super(parent);
	}

	/**
	 * Re-declared public so filters can ask whether a node keeps any children after filtering.
	 */
	@Override
	public Object[] getFilteredChildren(Object parent)
	{
		return super.getFilteredChildren(parent);
	}

	public void setCheckParentProject(boolean checkParentProject)
	{
		this.checkParentProject = checkParentProject;
	}

	public void setUnCheckParentSync(boolean unCheckParentSync)
	{
		this.unCheckParentSync = unCheckParentSync;
	}

	/**
	 * Checks exactly the given elements, leaving their subtrees and ancestors as they are.
	 */
	public void setCheckedElementsWithoutDoCheckStateChanged(Object[] elements)
	{
		updateRelatives = false;
		try
		{
			setCheckedElements(elements);
		}
		finally
		{
			updateRelatives = true;
		}
	}

	@Override
	protected void doCheckStateChanged(Object element)
	{
		if (!updateRelatives)
		{
			return;
		}
		Widget item = findItem(element);
		if (item instanceof TreeItem)
		{
			TreeItem treeItem = (TreeItem) item;
			treeItem.setGrayed(false);
			updateChildrenItems(treeItem);
			updateParentItems(treeItem.getParentItem());
		}
	}

	private void updateChildrenItems(TreeItem parent)
	{
		boolean state = parent.getChecked();
		for (Item child : getChildren(parent))
		{
			TreeItem curr = (TreeItem) child;
			if (curr.getData() != null && (curr.getChecked() != state || curr.getGrayed()))
			{
				curr.setChecked(state);
				curr.setGrayed(false);
				updateChildrenItems(curr);
			}
		}
	}

	private void updateParentItems(TreeItem item)
	{
		if (item == null || (!checkParentProject && item.getData() instanceof IProject))
		{
			return;
		}
		boolean containsChecked = false;
		boolean containsUnchecked = false;
		for (Item child : getChildren(item))
		{
			TreeItem curr = (TreeItem) child;
			containsChecked |= curr.getChecked();
			containsUnchecked |= !curr.getChecked() || curr.getGrayed();
		}
		if (!containsChecked && !unCheckParentSync)
		{
			return;
		}
		item.setChecked(containsChecked);
		item.setGrayed(containsChecked && containsUnchecked);
		updateParentItems(item.getParentItem());
	}
}
