/*
 * Business rule reference object whose one typed property is a BusinessRuleType that can be read
 * and set.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

/**
 * @precedence Required Attributes
 */
public interface IBusinessRule extends IReferenceObject {

		
	public BusinessRuleType getType();
	
	public void setType(BusinessRuleType value);
	
	
}
/**
 * @end Required Attributes
 */
