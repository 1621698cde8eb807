package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Compares tree elements by their id, falling back to the viewer's original
 * comparer for other objects.
 */
class ElementIdComparer implements IElementComparer {
	/**
	 * The viewer's previous comparer. Null means plain equals is used for elements that are not
	 * TreeElements.
	 */
	private final IElementComparer original;

	ElementIdComparer(ModelTreeViewer viewer) {
		original = viewer.getComparer();
		// Constructing this object installs it on the viewer, replacing the current comparer.
		viewer.setComparer(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IElementComparer#equals(java.lang.Object,
	 *      java.lang.Object)
	 */
	public boolean equals(Object a, Object b) {
		// Two TreeElements match when their ids are equal, even if they are distinct instances.
		// All other pairs go to the original comparer or equals.
		if (a instanceof TreeElement && b instanceof TreeElement)
			return ((TreeElement) a).id().equals(((TreeElement) b).id());
		else
			return original != null ? original.equals(a, b) : a.equals(b);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IElementComparer#hashCode(java.lang.Object)
	 */
	public int hashCode(Object e) {
		return e.hashCode();
	}

	public IElementComparer getOriginalComparer() {
		return original;
	}

}
