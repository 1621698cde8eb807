/*
 * Loads the component message bundle once, when the class initializes, and serves its strings by
 * key, optionally filling MessageFormat placeholders from one argument, two arguments or an array.
 */
package com.lanronia.ant.component;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class ComponentResourceBundle {
	
	private ComponentResourceBundle() {}
	
	private static final String COMPONENT_RESOURCE_BASE_NAME = "com/lanronia/ant/component/ComponentResources";

	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle matches this base
	 * name, which fails class initialization.
	 */
	private static final ResourceBundle BUNDLE 		 		= ResourceBundle.getBundle( COMPONENT_RESOURCE_BASE_NAME );
	
	
	public static String  getString ( String key) {
		return BUNDLE.getString(key); 
	}

	/**
	 * Placeholders take arguments by index, e.g. the text "Missing {0}" with args {"id"} gives
	 * "Missing id".
	 */
	public static String  getString ( String key, Object[] args) {
		String message = getString(key);
		if (message != null ){
			message = MessageFormat.format(message,args);
		}
		return message;
	}
	
	public static String  getString ( String key, Object arg0) {
		Object[] args  = { arg0 };
		return getString(key, args);
	}
	
	public static String  getStringWithArg ( String key, Object arg0,Object arg1) {
		Object[] args  = { arg0, arg1};
		return getString(key, args);
	}
}
