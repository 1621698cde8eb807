package com.lanronia.general.infrastructure.core;

/**
 * @precedence Required Attributes
 */
public interface IGuidMatchable {
	
	/**
	 * Attribute key under which the GUID is stored and read by getGuid.
	 */
	public String GUID = "GUID";
	
	public String getGuid();

}
/**
 * @end Required Attributes
 */
