package com.lanronia.ui.infrastructure.gef.model.properties;

/**
 * An interface used by graphical model classes that can retain property values during
 * their life time.
 */
public interface IPropertyRetainer {
	
	/**
	 * 
	 * Retain the value in storage.
	 * 
	 */
	public void setProperty(String pName, String value);
	
	/**
	 * 
	 * Retrieve a previously saved value.
	 * 
	 */
	public String getProperty(String pName);
}
