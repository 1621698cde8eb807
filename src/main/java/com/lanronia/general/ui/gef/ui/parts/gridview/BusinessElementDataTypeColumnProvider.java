/*
 * Grid column that shows and edits a business element's data type. It offers the DataTypeEnum
 * values for IBusinessElement and saves the choice under "datatype" through the inherited command
 * path.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBusinessElement;

public class BusinessElementDataTypeColumnProvider extends BindablePropertyColumnProvider {
	@Override
	public Class getSupportedClass() {
		return IBusinessElement.class;
	}

	@Override
	public Object getValue(Object element) {
		if (element instanceof IBusinessElement) {
			return ((BusinessElement) element).getDataType().toString();
		}
		return "";
	}

	@Override
	public boolean canModify(Object element) {
		boolean b = super.canModify(element);
		if (element instanceof IBusinessElement) {
			// The cell is editable only if the superclass allows it and the element has no bound
			// domain.
			b &= ((IBusinessElement) element).getBoundDomain() == null;
		}
		
		return b;
	}

	@Override
	public Object[] getAllowedValues() {
		return DataTypeEnum.asArray(IBusinessElement.class);
	}

	@Override
	protected String getCommandLabel() {
		return "Change Data Type";
	}

	@Override
	protected String getProperty() {
		return "datatype";
	}

	@Override
	protected boolean needPropagation(IBindable element) {
		// An edit reaches the binding targets only when the element enforces data type standards.
		return ((IBusinessElement) element).isEnforceDataTypeStandards();
	}
}
