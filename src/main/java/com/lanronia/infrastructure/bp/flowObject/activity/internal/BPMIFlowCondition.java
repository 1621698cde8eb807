package com.lanronia.infrastructure.bp.flowObject.activity.internal;

/**
 * This enumeration represents the MI flow condition.
 */
public enum BPMIFlowCondition {

	/**
	 * Complete when all tokens complete.
	 */
	All,
	/**
	 * Complete when the user defined expression evaluates to true.
	 */
	Complex,
	/**
	 * Continue forever (must be completed with a terminate event).
	 */
	None,
	/**
	 * Complete when first token completes.
	 */
	One;

	/**
	 * The string array of enumerations.
	 */
	private static String[] strArray = {"All", "Complex", "None", "One"};

	/**
	 * @return returns the string array of enumerations
	 */
	public static String[] asArray() {
		// Returns the shared array itself. Its names follow declaration order and are the texts
		// that valueOf accepts.
		return strArray;
	}
}
