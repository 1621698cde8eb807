package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.Collections;
import java.util.List;

/**
 * For use with TreeElements that are known not to be containers.
 * 
 * Removal of hasChildren/getChildren blocks
 * 
 */
public class ChildlessElementTreeElement extends ElementTreeElement {

	/**
	 * Constructor for ChildlessElementTreeElement.
	 * 
	 * @param parent
	 * @param element
	 */
	public ChildlessElementTreeElement(TreeElement parent, IElement element) {
		super(parent, element);
	}

	/**
	 *  Since this element is known not to be a container
	 *  no need to recurse the model callchain
	 */
	public boolean hasChildren() {
		return false;
	}

	/**
	 *  Since this element is known not to be a container
	 *  no need to recurse the model callchain
	 */
	@SuppressWarnings("unchecked")
	public List getChildren() {
		// Returns the shared immutable empty list, so callers must not add to it.
		return Collections.EMPTY_LIST;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality is left exactly as in ElementTreeElement.
		return super.equals(obj);
	}

}
