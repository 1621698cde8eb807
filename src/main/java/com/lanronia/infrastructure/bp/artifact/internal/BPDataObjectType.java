package com.lanronia.infrastructure.bp.artifact.internal;

/**
* The types of data object that can be defined.
* 
* @see IBPDataObject
*/
public enum BPDataObjectType {
	/**
	 * An {@link BPDataObjectType} representing a data object that was either created internally or in previous processes.
	 * 
	 * @see IBPDataObject
	 */
	None,
	/**
	 * An {@link BPDataObjectType} representing a data object that the process requires to run.
	 * 
	 * @see IBPDataObject
	 */
	Input,
	/**
	 * An {@link BPDataObjectType} representing a data object that is produced as a result of the process execution.
	 * 
	 * @see IBPDataObject
	 */
	Output,

	/** @see IBPDataObject */
	Collection,
	/** @see IBPDataObject */
	InputCollection,
	/** @see IBPDataObject */
	OutputCollection;

	private static String[] strArray = new String[] { "None", "Input", "Output" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	public String getString(){
		return ordinal() < strArray.length ? strArray[ordinal()] : name();
	}
	
	public static String[] asArray(){
		return strArray;
	}
	
	/**
	 * Matches a constant name ignoring case. Null or unknown input gives None instead of throwing,
	 * e.g. "input" gives Input and "" gives None.
	 */
	public static BPDataObjectType safeValueOf(String value) {
		
		for (BPDataObjectType compare : values()) {
			if (compare.toString().equalsIgnoreCase(value))
				return compare;
		}
		
		return None;
	}

}
