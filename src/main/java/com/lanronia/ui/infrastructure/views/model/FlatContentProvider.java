package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildlessElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A content provider that treats the model tree as a flat list of elements
 * instead of the hierarchy.
 * 
 * 
 */
public class FlatContentProvider implements ITreeContentProvider {

	/**
	 * A shared empty array is returned wherever there is nothing to show.
	 */
	private static final Object[] EMPTY_OBJECTS = new Object[] {};

	/**
	 * Gets the children of an object
	 * 
	 * @param parentElement
	 *            the object whose children we want
	 * @return an array of objects that are children of the given object
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// The list is flat, so no element has children, matching hasChildren returning false.
		return EMPTY_OBJECTS;
	}

	/**
	 * Gets the parent of an object
	 * 
	 * @param element
	 *            the object whose parent we want
	 * @return Object the parent of element or null
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// Only tree elements know their parent; any other object gives null.
		if (element instanceof TreeElement) {
			return ((TreeElement) element).getParent();
		}
		return null;
	}

	/**
	 * Determines if an object has children
	 * 
	 * @param element
	 *            the object to check for children
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		return false;
	}

	/**
	 * Gets the top level objects to be displayed by the viewer.
	 * 
	 * @param inputElement
	 *            the list of elements to display in the viewer.
	 * @return the elements contained in the viewer's input
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Only List input is supported; other input shows nothing. Entries that are not IElement
		// are skipped.
		if (inputElement instanceof List) {
			List rvalue = new ArrayList();
			List list = (List) inputElement;
			for (Object object : list) {
				if (object instanceof IElement) {
					IElement element = (IElement) object;
					// New wrappers are built on every call, so rows from separate calls are never
					// the same objects.
					ChildlessElementTreeElement treeElement = new ChildlessElementTreeElement(null, element);
					rvalue.add(treeElement);
				}
			}
			return rvalue.toArray();
		}

		return EMPTY_OBJECTS;
	}

	/**
	 * Called when the viewer is disposed; there is nothing to free.
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {

	}

	/**
	 * Notifies this content provider that the given viewer's input has been
	 * switched to a different element.
	 * 
	 * @param viewer
	 *            the viewer whose input has been switched
	 * @param oldInput
	 *            the old input element
	 * @param newInput
	 *            the new input element
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
