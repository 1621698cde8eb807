/*
 * Hides every viewer entry except the type entries named in the included shape-objects list.
 * Metamodel type entries are matched by simple name, model type entries by display name, and all
 * other elements are rejected.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ShapesObjectFilter extends ViewerFilter {

	private List<String> included = new ArrayList<String>();

	public ShapesObjectFilter() {
		// The list is read once at construction, replacing the empty placeholder list.
		this.included = ViewerFilterListHandler
				.getIncludedShapeObjectsForPreferences();
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof MetamodelTypeInformation) {
			String type = ((MetamodelTypeInformation) element).getSimpleName();
			return included.contains(type);
		} else if (element instanceof ModelTypeInformation) {
			String type = ((ModelTypeInformation) element).getDisplayName();
			return included.contains(type);
		}
		// Anything that is neither a metamodel nor a model type entry, null included, is hidden.
		return false;
	}
}
