/*
 * Enumerates intermediate event variants and reports which of them
 * BPEventTriggerType.isIntermediateContain allows for a given trigger list and placement.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

import java.util.List;

public enum BPIntermediateEventType
{
	Throw,
	Catch,
	Interrupting,
	NonInterrupting,
	NA;
	
	private static String[] strArray = {"Throw", "Catch", "Interrupting", "NonInterrupting", "NotApplicable"};
	
	/**
	 * The result is indexed by ordinal and holds null for variants not allowed, while NA is always
	 * set; off a boundary, [Message] gives Throw, Catch, null, null, NA.
	 */
	public static BPIntermediateEventType[] getEventType(List<IBPEventTrigger> triggers, boolean isBoundary)
	{
		BPIntermediateEventType[] types = new BPIntermediateEventType[values().length];
		
		for(BPIntermediateEventType type : values())
		{
			if(BPEventTriggerType.isIntermediateContain(type.toString(), triggers, isBoundary))
			{
				types[type.ordinal()] =type;
			}
		}
		return types;
	}
	
	public String getString()
	{
		return BPIntermediateEventType.strArray[this.ordinal()];
	}

	public static String[] asArray()
	{
		return BPIntermediateEventType.strArray;
	}
	
	/**
	 * Given a String, returns the corresponding enumeration, or <b>Catch</b> if no match is found.
	 */
	public static BPIntermediateEventType safeValueOf(String value)
	{
		// Matches constant names, not strArray labels, so na gives NA while NotApplicable falls
		// back to Catch.
		for(BPIntermediateEventType compare : BPIntermediateEventType.values())
		{
			if(compare.toString().equalsIgnoreCase(value)) 
			{ 
				return compare;
			}
		}
		return Catch;
	}
}
