/*
 * Supplies a checked tree of element types with one extra root for projects. getElements lists the
 * superclass roots and then appends the shared ProjectList. getChildren sends each kind of node to
 * the source that can expand it.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectList;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class ElementTypeWithProjectContentProvider extends
		ElementTypeContentProvider implements ITreeContentProvider {

	public ElementTypeWithProjectContentProvider() {
		super();
	}
	
	/**
	 * Always true, so every node shows an expander, even one whose getChildren returns an empty
	 * array.
	 */
	@Override
	public boolean hasChildren(Object element) {
		return true;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		List elements = new ArrayList();
		Object[] types = super.getElements(inputElement);
		for (Object object : types) {
			elements.add(object);
		}
		// The ProjectList always comes after the superclass's type roots.
		elements.add(ModelElementTypeInformation.getInstance().getProjectList());
		return elements.toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		
		if (parentElement instanceof ModelTypeInformation) {
			return super.getChildren(parentElement);
		}
		
		if (parentElement instanceof ProjectList) {
			// The ProjectList is passed to its own getChildrenTypes as the argument.
			return ((ProjectList)parentElement).getChildrenTypes(parentElement);
		}
		
		// Any other node gets an empty array, not null.
		return new ArrayList<Object>().toArray();
	}
}
