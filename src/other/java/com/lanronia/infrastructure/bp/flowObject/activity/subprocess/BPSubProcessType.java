package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import java.util.Arrays;
import java.util.List;

/**
 * The enumeration of the sub-process types
 */
public enum BPSubProcessType
{
	/**
	 * An embedded sub-process.
	 */
	Embedded,
	/**
	 * An independent sub-process.
	 */
	Independent;
	
	/**
	 * Must stay in declaration order, because getString indexes this array by ordinal.
	 */
	private static String[] strArray = new String[] { "Embedded", "Independent" };
	
	/**
	 * Independent has ordinal 1, so this returns strArray[1], "Independent".
	 */
	public String getString() { return strArray[this.ordinal()]; }	
	
	/**
	 * Returns an array containing the string definitions for all the objects in this enumeration
	 * @return  (java.lang.String array)
	 */		
	public static String[] asArray()
	{
		// This is the shared array itself, so callers must not write into it or getString changes.
		return strArray;
	}		


	/**
	 * Returns a list containing the the objects in this enumeration
	 */		
	public static List<BPSubProcessType> asList()
	{
		return Arrays.asList(BPSubProcessType.values());
	}			
	
	/**
	 * Retrieves the exact metadata type for the type
	 * @return metadata type
	 */
	public String getMetadataType()
	{
		String type = "BPEmbeddedSubProcess";
		
		// Only ordinal 1 (Independent) maps to the independent name. Every other constant,
		// including any added later, yields "BPEmbeddedSubProcess".
		if (this.ordinal() == 1)
		{
			type = "BPIndependentSubProcess";
		}
		
		return type;

	}
}
