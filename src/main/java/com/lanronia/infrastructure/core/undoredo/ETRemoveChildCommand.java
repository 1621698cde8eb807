package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.List;

/**
 * Command removing a child element from one of its parent's owner lists. Undo puts it back at the
 * position it had, and into the element cache, which the undo of its add to another owner took it
 * out of.
 */
public class ETRemoveChildCommand extends ETCommand {
	protected IVersionableElement mParent = null;
	protected IVersionableElement mChild = null;
	protected List mList = null;
	protected int mPosition = -1;
	protected boolean mRemoveSuccess = false;

	public ETRemoveChildCommand(IVersionableElement parent, List ownerList, IVersionableElement child) {
		this.mParent = parent;
		this.mList = ownerList;
		this.mChild = child;
		this.setLabel("Remove Child Element");
	}

	public void execute() {
		if (mList != null && mChild != null) {
			mPosition = mList.indexOf(mChild);
			// A child not in the list leaves it unchanged and reports no success.
			mRemoveSuccess = mPosition >= 0 && mList.remove(mChild);
			if (mRemoveSuccess) {
				mParent.setDirty(true);
			}
		}
	}

	public void redo() {
		if (mRemoveSuccess) {
			mList.remove(mChild);
			mParent.setDirty(true);
		}
	}

	public void undo() {
		if (mRemoveSuccess) {
			mList.add(Math.min(mPosition, mList.size()), mChild);
			mChild.setImmediateOwner(mParent);
			ProductElementCache.INSTANCE.addElement(mChild);
			mParent.setDirty(true);
		}
	}

	/**
	 * Whether execute found the child in the list and removed it.
	 */
	public boolean getRemoveSuccess() {
		return mRemoveSuccess;
	}

	public String toString() {
		return "Remove \"" + mChild + "\" from \"" + mParent + "\"";
	}
}
