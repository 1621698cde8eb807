package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.List;

/**
 * Command to add a child element.
 */
public class ETAddChildCommand extends ETCommand {
	protected IVersionableElement mParent        = null;
	protected IVersionableElement mOldParent     = null;
	protected IVersionableElement mChild         = null;
        protected List    mList        = null;
	protected int pos=-1;

	/*
	 * Add element to the model (in memory).
	 * If element, parent or list is null, nothing is done.
	 * @param parent The parent element.
	 * @param ownerList Parent element owner list. See various member lists of the parent containing the child. 
	 * @param child The child element .
	 */
	public ETAddChildCommand(IVersionableElement parent, List ownerList, IVersionableElement child, int position) {
		this.mParent=parent;
		this.mList=ownerList;
		// With a null child mChild stays null, and execute and undo do nothing.
		if(child!=null){
			this.mChild=child;			
		}
		this.pos=position;
		this.setLabel("Add Child Element");				
	}

	public void execute() {
		if (mParent != null && mList != null && mChild!=null) {
			// Precondition: pos lies in 0..size of the list. The default of -1 makes List.add
			// throw IndexOutOfBoundsException. An earlier occurrence goes first, so a redo does not
			// list the child twice where TransformCommand.redo has already added it.
			this.mList.remove(mChild);
			this.mList.add(pos,mChild);				
			ProductElementCache.INSTANCE.addElement(mChild);
			this.mChild.setImmediateOwner(mParent);
			this.mParent.setDirty(true);
		}
	}

	public void redo() {
		execute();
	}

	/*
	 * Remove the element from the owner list and, unless it is a relationship
	 * owned by another source, from the element cache.
	 */
	public void undo() {
		if (mParent != null && mChild!=null && mList!=null) {
			// Removes only the first occurrence of the child.
			this.mList.remove(mChild);
			this.mParent.setDirty(true);
			ProductElementCache elementCache = ProductElementCache.INSTANCE;
			// The cache entry is dropped only if the child is still owned by mParent or has no
			// owner.
			if (mChild.getOwner() == mParent || mChild.getOwner() == null) {

				
				if (mChild instanceof IDirectedRelationship){
					 IDirectedRelationship connection = (IDirectedRelationship) mChild;
					 List<IElement> sources = connection.getSources();
					 if (sources.size() >0){
						 IElement source = sources.get(0);
						 // A relationship whose first source is another element stays in the
						 // cache, even though it has already left the list.
						 if ( source != mParent){
							 return;
						 }
					 }
				}
				elementCache.removeElement(mChild);

			}
		}
	}
	
	public String toString() {
		return "Add \"" + mChild.toString() + "\" to \"" + mParent.toString() + "\"";
	}
	
}
