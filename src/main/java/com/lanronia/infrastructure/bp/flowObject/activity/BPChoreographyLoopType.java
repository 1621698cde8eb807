/*
 * Loop kinds for a choreography, with display text read from strArray by ordinal, so the array
 * must list the constants in declaration order.
 */
package com.lanronia.infrastructure.bp.flowObject.activity;

public enum BPChoreographyLoopType {
    None ,
    Standard,
    ParallelMultiInstance,
	SequentialMultiInstance;

	private static String[] strArray = {"None", "Standard", "ParallelMultiInstance", "SequentialMultiInstance"};
	
    public String getString(){ return strArray[ordinal()]; }
    
    public static String[] asArray(){ return strArray; }
    
    /**
     * Matches case-insensitively against constant names; unmatched text, including null, gives
     * None.
     */
    public static BPChoreographyLoopType safeValueOf(String type) {
    	for(BPChoreographyLoopType compare: BPChoreographyLoopType.values()) {
    		if (compare.toString().equalsIgnoreCase(type))
    			return compare;
    	}
    	return None;
    }
}
