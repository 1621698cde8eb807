/*
 * Lists the business unit kinds, each paired with display text by ordinal.
 */
package com.lanronia.general.infrastructure.core;

public enum BusinessUnitType {
	None,
	Company,
	Division,
	ExternalEntity,
	Individual,
	Organization,
	Service;
	
	/**
	 * The display text can differ from the constant name; for example, ExternalEntity shows as
	 * External Entity. Order must match the constants.
	 */
	private static String[] strArray = {
		"None",
		"Company",
		"Division",
		"External Entity",
		"Individual",
		"Organization",
		"Service"
	};
	
	public String getString() {
		return strArray[ordinal()];
	}
	
	public static String[] asArray() {
		return strArray;
	}
}
