/*
 * Business unit reference object carrying a BusinessUnitType that can be read and replaced.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

/**
 * @precedence Required Attributes
 */
public interface IBusinessUnit extends IReferenceObject {


	public BusinessUnitType getType();
			
	public void setType(BusinessUnitType value);
	
}
/**
 * @end Required Attributes
 */
