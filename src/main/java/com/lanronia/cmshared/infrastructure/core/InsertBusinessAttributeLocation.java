/*
 * Where to insert a business attribute relative to another one, with None as the fallback.
 */
package com.lanronia.cmshared.infrastructure.core;

public enum InsertBusinessAttributeLocation
{
	None,
	Above,
	Below;
	
	public static InsertBusinessAttributeLocation convertStringToLocation(String arg0)
	{
		InsertBusinessAttributeLocation result = null;
		
		// valueOf needs the exact constant name, such as Above; null or any other text goes to the
		// catch and gives None.
		try
		{
			result = InsertBusinessAttributeLocation.valueOf(arg0);
		}
		catch (Exception e)
		{
			result = InsertBusinessAttributeLocation.None;
		}
		
		return result;
	}
}
