package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.ui.properties.tabbed.DomainPropertyViewHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider;

import java.util.List;

public class BusinessElementBoundDomainColumnProvider extends GridViewColumnDataProvider {
	private DomainPropertyViewHelper domainHelper = new DomainPropertyViewHelper();
	private static final String DEFAULT_BINDING_TEXT = "None";

	/**
	 * @return IBusinessElement
	 */
	@Override
	public Class getSupportedClass() {
		return IBusinessElement.class;
	}

	/**
	 * Obtains the text which should be displayed in this particular column for the given business
	 * element.
	 * 
	 * @param element the element for whom we are supposed to display the value
	 * @return this is the value to display in this column. Text is formatted by replacing all \r\n to \n
	 */
	@Override
	public Object getValue(Object element) {
		if (element instanceof IBusinessElement) {
			if(((IBusinessElement)element).getBoundDomain() != null){
				return CrLfConverter.fromCrLf(((BusinessElement)element)
						.getBoundDomain().getName());
			}
			else {
				// This is the same text as the first allowed value, so an unbound element shows a
				// selectable entry.
				return DEFAULT_BINDING_TEXT;	
			}
		}
		return "";
	}

	@Override
	public Object[] getAllowedValues() {
		List<String> names = domainHelper.getBindableNamesAsList();
		// Index 0 puts the unbound choice first, ahead of the helper's bindable names.
		names.add(0, DEFAULT_BINDING_TEXT);
		return names.toArray(new String[names.size()]);
	}

	@Override
	public void modify(Object element, Object value) {
		if (!(element instanceof IBusinessElement) || !(value instanceof String))
			return;

		// The chosen name is resolved back to a bindable through the same helper that supplied the
		// names.
		domainHelper.changeBindable((IBindingTarget)element, domainHelper.getBindableByName((String) value));
	}

}
