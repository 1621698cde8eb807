/*
 * Read-only provider for INamed elements whose value is the element-type display string from
 * ElementLabelProvider; canModify always answers false and modify ignores its input.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

public class NamedTypeColumnProvider extends GridViewColumnDataProvider {
	public Class getSupportedClass() {
		return INamed.class;
	}
	
	public Object getValue(Object element) {
		return getElementType(element);
	}
	
	public boolean canModify(Object element){
		return false;
	}
	
	public void modify(Object element, Object value){
		// Do nothing
	}

	private String getElementType(Object object) {
		// Builds a fresh label provider on every lookup.
		ElementLabelProvider provider = new ElementLabelProvider();
		return provider.getDisplayStringForElementType(object);
	}
}
