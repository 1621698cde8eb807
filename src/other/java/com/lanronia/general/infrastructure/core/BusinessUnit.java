/*
 * Business unit element whose type is kept as the enum constant's name in the type attribute, so
 * setType and getType round-trip.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * Logical Model Business Unit <b>requirement</b>
 * 
 *
 */
public class BusinessUnit extends NamedElement implements IBusinessUnit
{
	public static final String TYPE = "type"; //$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBusinessUnit#getType()
	 */
	public BusinessUnitType getType()
	{
		BusinessUnitType retVal = BusinessUnitType.None;
		String type = getAttributeValue(TYPE);
		
		// A missing or empty attribute gives None; any other text must be an exact
		// BusinessUnitType name, or valueOf throws IllegalArgumentException.
		if (type != null && type.length() > 0)
		{
			retVal = BusinessUnitType.valueOf(type);
		}
		
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBusinessUnit#setType(com.lanronia.general.infrastructure.core.BusinessUnitType)
	 */
	public void setType(BusinessUnitType type)
	{
		setAttributeValue(TYPE, type.name());
	}
}
