package com.lanronia.infrastructure.bp.flowObject.activity.internal;

/**
 * This enumeration represents the MI Ordering .
 */
public enum BPMIOrdering {

	/**
	 * Tokens flow in parallel.
	 */
	Parallel,
	/**
	 * Tokens flow in sequence (one at a time).
	 */
	Sequential;
	
	/**
	 * The string array of enumerations.
	 */
	private static String[] strArray = {"Parallel", "Sequential"};

	/**
	 * @return returns the string array of enumerations
	 */
	public static String[] asArray() {
		return strArray;
	}
	
	/**
	 * @param type as string 
	 * @return if an object Parallel or Sequential represented by string
	 * Sequential by default
	 */
	public static BPMIOrdering safeValueOf( String type ) {
	     // Matches names ignoring case, so "parallel" gives Parallel. Null, empty or unknown text
	     // gives Sequential instead of throwing, unlike valueOf.
	     for ( BPMIOrdering compare: values() ) {
	          if ( compare.toString().equalsIgnoreCase( type ) ) {
	               return compare;
	          }
	     }
	     return Sequential;
	}

}
