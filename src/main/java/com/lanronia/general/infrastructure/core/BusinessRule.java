/*
 * Named element that stores its business rule kind as the enum constant name in the type
 * attribute. None is returned when the attribute is missing or empty.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 *  statement that defines or constrains some aspect of the business.
 */
public class BusinessRule extends NamedElement implements IBusinessRule {
	public static final String TYPE = "type";
	
	public BusinessRuleType getType() {
		BusinessRuleType retVal = BusinessRuleType.None;
		String type = getAttributeValue(TYPE);
		if ((type != null) && (type.length() > 0)) {
			// valueOf throws when the stored text is not an exact constant name.
			retVal = BusinessRuleType.valueOf(type);
		}
		return retVal;
	}

	public void setType(BusinessRuleType type) {
		setAttributeValue(TYPE, type.name());
	}
}
