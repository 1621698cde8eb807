package com.lanronia.infrastructure.bp.flowObject.gateway;

/**
 * This enumeration defines the BPGatewayType for BP Gateway type logic.
 *
 */
public enum BPGatewayType 
{
	DataBasedWithoutMarker,
	DataBasedWithMarker,
	EventBased,
	Inclusive,
	Complex,
	Parallel;

	//Hold Gateway Type string  as Ordinal position
	private static String[] strArray = new String[] { "Data-Based (Without Marker)",
		"Data-Based (With Marker)", "Event-Based", "Inclusive","Complex","Parallel"};
	
	/** 
	 * Gets the display string of the current Ordinal position
	 * @return the display string
	 */
	public String getString()
	{
		// strArray is indexed by ordinal, so its entries must follow the constant declaration
		// order. A constant added without a string makes this throw
		// ArrayIndexOutOfBoundsException.
		return strArray[ordinal()]; 
	}
    
	/** 
	 * Gets the string array of the enumeration
	 * @return the string array
	 */
    public static String[] asArray()
    {
    	return strArray;
    }

    /** 
	 * Safely get GatewayType from string i.e. returns DataBasedWithoutMarker if unknown gateway type
	 * @param type the gateway type name, compared ignoring case
	 * @return GatewayType.
	 */
    public static BPGatewayType safeValueOf(String type)
    {
    	for (BPGatewayType compare : values()) 
		{
			// Compares against the enum name, not the display string. For example, "parallel"
			// gives Parallel, while "Event-Based" or null falls through to the default.
			if (compare.toString().equalsIgnoreCase(type))
			{
				return compare;
			}
		}
		return DataBasedWithoutMarker;
    }
}
