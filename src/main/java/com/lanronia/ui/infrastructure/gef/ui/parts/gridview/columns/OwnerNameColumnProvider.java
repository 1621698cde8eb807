/*
 * Read-only provider whose value is the owner's name followed by the owner's element type in
 * parentheses, for example "Orders (Class)"; editing is disabled.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

public class OwnerNameColumnProvider extends GridViewColumnDataProvider {
	public Class getSupportedClass() {
		return INamed.class;
	}
	
	public Object getValue(Object element) {
		if (element instanceof IElement){
			// The owner is cast to IElement before its type label is looked up.
			IElement parent = (IElement)((IElement)element).getOwner();
			ElementLabelProvider labelProvider = new ElementLabelProvider();
			String type = labelProvider.getDisplayStringForElementType(parent);
			// An owner that is not INamed falls through to the empty-string result.
			if (parent instanceof INamed)
				if(getMultilineDisplayPreference()){
					return ((INamed)parent).getName() + " (" + type + ")";
				}else{
					// Without the multiline preference, line breaks in the name are converted by
					// fromCrLf.
					return ParagraphConverter.fromCrLf(((INamed)parent).getName() + " (" + type + ")");
				}
		}
		
		return "";
	}
	
	public boolean canModify(Object element){
		return false;
	}
	
	public void modify(Object element, Object value){
		// Do nothing
	}
}
