/*
 * A ChildGMTreeElement for graphical objects that are never expanded in the tree; it reports no
 * children without consulting the model and compares only by identity.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;

import java.util.Collections;
import java.util.List;

public class ChildlessGMTreeElement extends ChildGMTreeElement {

	public ChildlessGMTreeElement(TreeElement parent, IElement element, ChildGM gm) {
		super(parent, element, gm);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement#hasChildren()
	 */
	public boolean hasChildren() {
		return false;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement#getChildren()
	 */
	@SuppressWarnings("unchecked")
	public List getChildren() {
		return Collections.EMPTY_LIST;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {

		// Equal only to the very same instance, so two childless elements wrapping one gm differ,
		// and no ChildGMTreeElement or other object matches.
		if (obj instanceof ChildlessGMTreeElement) {
			if (this == obj) {
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

}
