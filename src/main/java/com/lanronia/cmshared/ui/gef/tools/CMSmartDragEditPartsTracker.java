package com.lanronia.cmshared.ui.gef.tools;

import com.lanronia.ui.infrastructure.gef.tools.SmartDragEditPartsTracker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Drag tracker that drags the parent in place of a selected child whose parent is unselected. It
 * also drags the selected EA group when one applies.
 */
public class CMSmartDragEditPartsTracker extends SmartDragEditPartsTracker
{

	// this list is used to store the parts that were removed from selection at
	// the first time that getOperationSet() is called
	protected List<EditPart> ignoredSelectionParts = new ArrayList<EditPart>();

	public CMSmartDragEditPartsTracker(EditPart sourceEditPart)
	{
		super(sourceEditPart);
	}

	/**
	 * During a drag the selection is widened to parents and groups. In the terminal state the
	 * saved selection is restored, but the widened set is still returned so the final command
	 * moves the same parts. In any other state the original selection is returned unchanged.
	 */
	protected List getOperationSet()
	{

		List<EditPart> origSelection = getOriginalOperationSet();
		List<EditPart> parts = getSelectedChildrenParts(origSelection);

		// Both drag states are combined in one mask, so being in either one counts.
		if (this.isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS))
		{
			updateOperationSetSelection(parts, origSelection);
			return getDraggingOperationSet(parts);
		}
		else
		{
			if (this.isInState(STATE_TERMINAL))
			{
				restoreOperationSetSelection();
				return getDraggingOperationSet(parts);
			}
		}

		return origSelection;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateOperationSetSelection(List<EditPart> parts, List<EditPart> origSelection)
	{
		List<EditPart> updateParts = new ArrayList<EditPart>();

		for (EditPart part : parts)
		{
			EditPart group = null;
			EditPart parent = part.getParent();
			// If the child's parent is an expanded EA group or if the child is
			// an
			// EA Group that is not expanded, we want to automatially select the
			// group. The child is excluded from the operation set in this case.
			// Note that a child's parent is never an group that is not expanded
			group = getSelectedEAGroupParentPart(parent);
			if (group == null)
				group = getSelectedEAGroupParentPart(part);
			// The parent is selected in place of the part. The part is remembered so
			// updateDraggingOperationSetWithOriginalSet does not add it back.
			if (!origSelection.contains(parent) && parent.getSelected() == EditPart.SELECTED_NONE)
			{
				if (!updateParts.contains(parent))
					updateParts.add(parent);

				if (!ignoredSelectionParts.contains(part))
					ignoredSelectionParts.add(part);
			}
			if (group != null)
				if (!updateParts.contains(group))
					updateParts.add(group);

		}

		// The superclass is called only when there is something to add.
		if (updateParts.size() > 0)
		{
			super.updateOperationSetSelection(updateParts, origSelection);
		}
	}

	@Override
	protected List<EditPart> getDraggingOperationSet(List<EditPart> parts)
	{

		for (EditPart part : parts)
		{
			List<EditPart> groups = new ArrayList<EditPart>();

			// If the child's parent is an expanded EA group or if the child is
			// an
			// EA Group that is not expanded, we want to automatially select the
			// group. The child is excluded from the operation set in this case.
			// Note that a child's parent is never an group that is not expanded
			EditPart parent = part.getParent();
			EditPart group = getSelectedEAGroupParentPart(parent);
			if (group == null)
				group = getSelectedEAGroupParentPart(part);
			if (group != null)
			{
				groups.add(group);
			}

			if (groups.size() > 0)
			{
				// The returned list is discarded. Whatever the superclass put in
				// draggingOperationSet is kept and extended below.
				super.getDraggingOperationSet(groups);
			}
		}

		if (this.draggingOperationSet == null)
		{
			this.draggingOperationSet = new ArrayList<EditPart>();
		}
		// Only each part's parent is added, without duplicates; the part itself is not added here.
		for (EditPart part : parts)
		{
			if (!this.draggingOperationSet.contains(part.getParent()))
			{
				this.draggingOperationSet.add(part.getParent());
			}
		}

		updateDraggingOperationSetWithOriginalSet();
		return this.draggingOperationSet;
	}

	/**
	 * Puts the original operation set in <code>draggingOperationSet</code>.
	 * This will allow to continue dragging selected parts (e.g.: when one of
	 * them is an EA group parent).
	 */
	protected void updateDraggingOperationSetWithOriginalSet()
	{
		List<EditPart> origSet = getOriginalOperationSet();
		for (EditPart node : origSet)
		{
			if (!draggingOperationSet.contains(node) && !ignoredSelectionParts.contains(node))
				draggingOperationSet.add(node);
		}
	}

	/**
	 * Keeps only parts whose parent exists and is not selected. Parts with no parent are dropped.
	 */
	protected List<EditPart> getSelectedChildrenParts(List<EditPart> parts)
	{
		List<EditPart> childrenParts = new ArrayList<EditPart>();

		for (EditPart part : parts)
		{
			if (part.getParent() != null && part.getParent().getSelected() == EditPart.SELECTED_NONE)
				childrenParts.add(part);
		}

		return childrenParts;
	}
}
