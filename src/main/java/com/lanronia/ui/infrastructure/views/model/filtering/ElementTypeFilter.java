/*
 * Tree filter that keeps only element nodes whose class is handled by one of the included
 * metamodel types. Folders stay visible when they handle any of those types' simple names, and the
 * diagrams folder is always shown. The simple names are worked out lazily and reset each time the
 * included types change.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ElementTypeFilter extends ViewerFilter {
	
	/**
	 * Must be set through `setIncludedTypes` before `select` or `getIncludedTypes` is called, or
	 * these throw `NullPointerException`.
	 */
	private List<MetamodelTypeInformation> includedTypes;
	/**
	 * Cache for `getSimpleNames`; null means it is rebuilt on next use.
	 */
	private List<String> simpleNames;
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// With an empty type list every element node is hidden.
		if (element instanceof ElementTreeElement) {
			Class<? extends IElement> elementClass = ((ElementTreeElement)element).getElement().getClass();
			for (MetamodelTypeInformation info : includedTypes) {
				if (info.handlesClass(elementClass)) {
					return true;
				}
			}
			return false;
		}
		else if (element instanceof DiagramsTreeFolder) {
			return true; //always show the diagrams folder
		}
		else if (element instanceof TreeFolder) {
			return ((TreeFolder)element).handlesAnyOfSimpleNames(getSimpleNames());
		}

		// Other objects, such as project or model nodes, are kept.
		return true;
	}
	
	private List<String> getSimpleNames() {
		if (simpleNames == null) {
			simpleNames = new ArrayList<String>(includedTypes.size());
			for (MetamodelTypeInformation info : includedTypes) {
				simpleNames.add(info.getSimpleName());
			}
		}
		return simpleNames;
	}
	
	/**
	 * Returns a new array, so changes to it do not affect the filter.
	 */
	public MetamodelTypeInformation[] getIncludedTypes() {
		return includedTypes.toArray(new MetamodelTypeInformation[includedTypes.size()]);
	}
	
	/**
	 * Stores the given list, not a copy. Clearing the cache here keeps folder matching in step
	 * with the new types.
	 */
	public void setIncludedTypes(List<MetamodelTypeInformation> objects) {
		includedTypes = objects;
		simpleNames = null;
	}
	
	/**
	 * Drops entries of any other type. For example, a model node and one type entry give a
	 * one-item list.
	 */
	public void setIncludedTypes(Object[] objects) {
		List<MetamodelTypeInformation> list = new ArrayList<MetamodelTypeInformation>();
		for (int i = 0; i < objects.length; i++) {
			Object object = objects[i];
			if (object instanceof MetamodelTypeInformation) {
				list.add((MetamodelTypeInformation)object);
			}
		}
		setIncludedTypes(list);
	}
}
