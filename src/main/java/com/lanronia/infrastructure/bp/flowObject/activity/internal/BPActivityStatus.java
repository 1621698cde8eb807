package com.lanronia.infrastructure.bp.flowObject.activity.internal;

/**
 * This enumeration represents various types of activity status.
 */
public enum BPActivityStatus {

	/**
	 * The activity status in None state.
	 */
	None,
	/**
	 * The activity status is Aborted.
	 */
	Aborted,
	/**
	 * The activity status is Aborting state.
	 */
	Aborting,
	/**
	 * The activity status is Active state.
	 */
	Active,
	/**
	 * The activity status is Cancelled.
	 */
	Cancelled,
	/**
	 * The activity status is Completed state.
	 */
	Completed,
	/**
	 * The activity status is Completing state.
	 */
	Completing,
	/**
	 * The activity status is Ready state.
	 */
	Ready;

	/**
	 * The string array of enumerations.
	 */
	private static String[] strArray = {"None", "Aborted", "Aborting", "Active", "Cancelled", "Completed", "Completing", "Ready"};

	/**
	 * @return returns the string array of enumerations
	 */
	public static String[] asArray() {
		// Returns the shared array itself, so writing into it changes what every later caller
		// gets. Entries follow declaration order.
		return strArray;
	}

}
