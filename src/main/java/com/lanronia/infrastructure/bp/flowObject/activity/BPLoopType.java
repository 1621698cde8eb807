/*
 * Activity loop kinds whose display text, indexed by ordinal, spells MultiInstance as "Multiple
 * Instance".
 */
package com.lanronia.infrastructure.bp.flowObject.activity;

public enum BPLoopType {
    
    None,
    MultiInstance,
    Standard;
    
    private static String[] strArray = {"None", "Multiple Instance", "Standard"};
    
    public String getString(){ return strArray[ordinal()]; }
    
    public static String[] asArray(){ return strArray; }
    
    /**
     * Display text is checked first and case-sensitively, then constant names ignoring case:
     * "Multiple Instance" and "multiinstance" both give MultiInstance, but "multiple instance"
     * gives None.
     */
    public static BPLoopType safeValueOf(String type) {
    	
    	if (type.equals("Multiple Instance") )
    		return BPLoopType.MultiInstance;
    	
    	for(BPLoopType compare: BPLoopType.values()) {
    		if (compare.toString().equalsIgnoreCase(type))
    			return compare;
    	}
    	return None;
    }
    
}
