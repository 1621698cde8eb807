/*
 * Application reference object with a settable ApplicationType and a location string that is read
 * only here.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

/**
 * @precedence Required Attributes
 */
public interface IApplication extends IReferenceObject {
	
	public ApplicationType getType();
	public void setType(ApplicationType value);
	
	public String getLocation();	
	
}
/**
 * @end Required Attributes
 */
