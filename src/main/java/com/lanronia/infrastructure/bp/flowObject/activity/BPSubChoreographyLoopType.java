/*
 * Loop kinds for a sub-choreography, paired by ordinal with strArray entries that match the
 * constant names exactly.
 */
package com.lanronia.infrastructure.bp.flowObject.activity;

public enum BPSubChoreographyLoopType {
    None ,
    Standard,
    ParallelMultiInstance,
	SequentialMultiInstance;

	private static String[] strArray = {"None", "Standard", "ParallelMultiInstance", "SequentialMultiInstance"};
	
    public String getString(){ return strArray[ordinal()]; }
    
    public static String[] asArray(){ return strArray; }
    
    /**
     * Compares each constant name ignoring case, so "parallelmultiinstance" returns
     * ParallelMultiInstance, and anything unmatched, null included, returns None.
     */
    public static BPSubChoreographyLoopType safeValueOf(String type) {
    	for(BPSubChoreographyLoopType compare: BPSubChoreographyLoopType.values()) {
    		if (compare.toString().equalsIgnoreCase(type))
    			return compare;
    	}
    	return None;
    }
}
