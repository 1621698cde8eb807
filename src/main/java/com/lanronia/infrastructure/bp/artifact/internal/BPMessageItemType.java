/*
 * Lists the two message item kinds, whose display strings mirror the constant names, with
 * safeValueOf matching case-insensitively and falling back to Initiating for null or unknown text.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

public enum BPMessageItemType {
	// Element type
	Initiating, NonInitiating;
	
	private static String[] strArray = new String[] { "Initiating", "NonInitiating"}; //$NON-NLS-1$ //$NON-NLS-2$ 
	
	public String getString(){
		return strArray[ordinal()];
	}
	
	public static String[] asArray(){
		return strArray;
	}
	
	public static BPMessageItemType safeValueOf(String value) {
		
		for (BPMessageItemType compare : values()) {
			if (compare.toString().equalsIgnoreCase(value))
				return compare;
		}
		
		return Initiating;
	}

}
