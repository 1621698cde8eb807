/*
 * Grid column for a steward's type. It shows the type as a string, offers StewardType.asArray, and
 * writes the choice to the "type" attribute through GridViewTableHelper.setAttribute.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.infrastructure.core.StewardType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewTableHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider;

public class StewardTypeColumnProvider extends GridViewColumnDataProvider {

	@Override
	public Class getSupportedClass() {
		return ISteward.class;
	}

	@Override
	public Object getValue(Object element) {
		if(element instanceof ISteward){
			// The type is read through the concrete Steward class, so displayed ISteward elements
			// must be Steward instances.
			return ((Steward)element).getType().toString();
	
		}
		return "";
	}
	

	
	@Override
	public void modify(Object element, Object value) {
		// The edit uses the generic attribute setter with no binding propagation; other elements
		// or non-string values leave the model unchanged.
		if(element instanceof ISteward && value instanceof String)
			GridViewTableHelper.setAttribute((BaseElement) element,"Change Steward Type", "type", (String) value);
	}

	@Override
	public Object[] getAllowedValues() {
		return StewardType.asArray();
	}

}
