package com.lanronia.infrastructure.bp.flowObject.event;

public enum BPStartEventType
{
	TopLevel,
	Interrupting,
	NonInterrupting;
	
	/**
	 * Read by ordinal, so it must follow declaration order.
	 */
	private static String[] strArray = {"TopLevel", "Interrupting", "NonInterrupting"};
	
	public String getString()
	{
		return BPStartEventType.strArray[this.ordinal()];
	}
	
	public static String[] asArray()
	{
		return BPStartEventType.strArray;
	}
	
	/**
	 * Given a String, returns the corresponding enumeration, or <b>TopLevel</b> if no match is found.
	 */
	public static BPStartEventType safeValueOf(String value)
	{
		for(BPStartEventType compare : BPStartEventType.values())
		{
			if(compare.toString().equalsIgnoreCase(value)) 
			{ 
				return compare;
			}
		}
		return TopLevel;
	}
}
