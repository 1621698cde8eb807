/*
 * Lists the business rule kinds, with each kind's display text held in a parallel string array.
 */
package com.lanronia.general.infrastructure.core;

public enum BusinessRuleType {
	None,
	Constraint,
	Definition,
	Derivation,
	Fact,
	Formula,
	Requirement,
	Term,
	Validation;
	
	/**
	 * getString indexes this array by ordinal, so its entries must stay in constant order.
	 */
	private static String[] strArray = {
		"None",
		"Constraint",
		"Definition",
		"Derivation",
		"Fact",
		"Formula",
		"Requirement",
		"Term",
		"Validation"
	};
	
	public String getString() {
		return strArray[ordinal()];
	}
	
	public static String[] asArray() {
		return strArray;
	}
}
