/*
 * Business rule element whose type is kept as the enum constant's name in the type attribute, so
 * setType and getType round-trip.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * Logical Model Business Element <b>requirement</b>
 * 
 *
 */
public class BusinessRule extends NamedElement implements IBusinessRule
{
	public static final String TYPE = "type"; //$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBusinessRule#getType()
	 */
	public BusinessRuleType getType()
	{
		BusinessRuleType retVal = BusinessRuleType.None;
		String type = getAttributeValue(TYPE);

		// A missing or empty attribute gives None; any other text must be an exact
		// BusinessRuleType name, or valueOf throws IllegalArgumentException.
		if (type != null && type.length() > 0)
		{
			retVal = BusinessRuleType.valueOf(type);
		}

		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBusinessRule#setType(com.lanronia.general.infrastructure.core.BusinessRuleType)
	 */
	public void setType(BusinessRuleType type)
	{
		setAttributeValue(TYPE, type.name()); 
	}
}
