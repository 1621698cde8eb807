package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

/**
 * Command moving a child element before another in its owner list; with no element to insert
 * before, the child moves to the end. Undo puts it back at its old position.
 */
public class ETReorderCommand extends ETCommand {
	protected IVersionableElement mParent = null;
	protected IVersionableElement mChild = null;
	protected IVersionableElement mInsertBefore = null;
	protected List mList = null;
	protected int mOldPosition = -1;

	public ETReorderCommand(IVersionableElement parent, List ownerList, IVersionableElement child,
			IVersionableElement insertBefore) {
		this.mParent = parent;
		this.mList = ownerList;
		this.mChild = child;
		this.mInsertBefore = insertBefore;
		this.setLabel("Reorder Child Element");
	}

	public void execute() {
		if (mList != null && mChild != null) {
			mOldPosition = mList.indexOf(mChild);
			move();
		}
	}

	public void redo() {
		if (mList != null && mChild != null) {
			move();
		}
	}

	private void move() {
		mList.remove(mChild);
		int position = mList.size();
		// The element to insert before must be in the list; otherwise indexOf gives -1 and add
		// throws.
		if (mInsertBefore != null) {
			position = mList.indexOf(mInsertBefore);
		}
		mList.add(position, mChild);
		mParent.setDirty(true);
	}

	/**
	 * A child that was not in the list is taken out again.
	 */
	public void undo() {
		if (mList != null && mChild != null) {
			mList.remove(mChild);
			if (mOldPosition >= 0) {
				mList.add(mOldPosition, mChild);
			}
			mParent.setDirty(true);
		}
	}

	public String toString() {
		return "Reorder \"" + mChild + "\" in \"" + mParent + "\"";
	}
}
