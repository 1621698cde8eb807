package com.lanronia.infrastructure.coreapplication;

/**
 * Application State Handler allows applications to implement overrides.
 */
public interface IApplicationStateHandler {

	/**
	 * Is the element read only
	 * 
	 * @param element
	 * @return true if read only,false otherwise
	 */
	public boolean isReadOnly(Object element);
}
