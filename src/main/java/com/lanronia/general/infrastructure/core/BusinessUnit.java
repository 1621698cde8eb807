package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * a legal entity, person, group, or organization
 * that participates in, makes decisions, or otherwise accounts
 * for some aspect of the business.
 */
public class BusinessUnit extends NamedElement implements IBusinessUnit {
	public static final String TYPE = "type";
	
	/**
	 * An empty or missing attribute yields None. Other text must match a constant name exactly, or
	 * valueOf throws IllegalArgumentException.
	 */
	public BusinessUnitType getType() {
		BusinessUnitType retVal = BusinessUnitType.None;
		String type = getAttributeValue(TYPE);
		if ((type != null) && (type.length() > 0)) {
			retVal = BusinessUnitType.valueOf(type);
		}
		return retVal;
	}

	public void setType(BusinessUnitType type) {
		// Stores the constant name, not the display string, so valueOf can read it back.
		setAttributeValue(TYPE, type.name());
	}
}
