package com.lanronia.infrastructure.bp.flowObject.gateway;

public enum BPGatewayType {

	DataBasedWithoutMarker,
	DataBasedWithMarker,
	EventBased,
	ExclusiveEventBased,
	ParallelEventBased,
	Inclusive,
	Complex,
	Parallel;
	
	protected static final String sTriggerType = "triggerType";
	
	/**
	 * Labels are indexed by ordinal(), so this order must match the constant order; a new constant
	 * without a label here makes getString throw.
	 */
	private static String [] strArray = new String [] { "Data-Based (Without Marker)",
														"Data-Based (With Marker)",
														"Event-Based",
														"Exclusive Event-Based",
														"Parallel Event-Based",
														"Inclusive",
														"Complex",
														"Parallel"};
	
	/**
	 * Returns the display string for this enum value.
	 * @return <code>String</code>
	 */
	public String getString() {
		return strArray[ordinal()];
	}
	
	/**
	 * Returns this enumeration of values as a String array.
	 * @return <code>String[]</code>
	 */
	public static String [] asArray() {
		return strArray;
	}
	
	/**
	 * Finds the specified enumeration based off the string value passed in.  This method
	 * will always return a value, never <code>null</code>.
	 * @param value String
	 * @return <code>BPGatewayType</code> enumeration 
	 */
	public static BPGatewayType safeValueOf(String value) {
		// Matches constant names, ignoring case, not the display labels above; null or unknown
		// input falls back to DataBasedWithoutMarker.
		for (BPGatewayType compare : values()) {
			if (compare.toString().equalsIgnoreCase(value)) {
				return compare;
			}
		}
		return DataBasedWithoutMarker;
	}
	
}
