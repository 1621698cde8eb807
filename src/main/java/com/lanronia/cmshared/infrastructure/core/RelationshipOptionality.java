/*
 * Optionality of a relationship. Display labels sit in a parallel array indexed by ordinal, and a
 * parser accepts either those labels or the constant names.
 */
package com.lanronia.cmshared.infrastructure.core;

public enum RelationshipOptionality
{
	None,
	Mandatory,
	Optional,
	Mandatory_to_Optional,
	Optional_to_Mandatory;
	
	/**
	 * Entries must stay in the same order as the constants, because toString indexes this array by
	 * ordinal; asArray returns this same array.
	 */
	private static String[] strArray = new String[] {"None", "Mandatory", "Optional","Mandatory to Optional", "Optional to Mandatory"};
	
	@Override
	public String toString()
	{
		return strArray[ordinal()];
	}
	
	public static String[] asArray()
	{
		return strArray;
	}
	
	public static RelationshipOptionality convertStringtoRelationshipOptionality(String value)
	{
		RelationshipOptionality result = None;
		
		// The two labels with spaces are checked first because they differ from the constant
		// names. For example, "Mandatory to Optional" maps to Mandatory_to_Optional, while
		// "Mandatory" falls through to valueOf. Anything unmatched, including null, ends in the
		// catch as None.
		if(Mandatory_to_Optional.toString().equals(value))
		{
			result = Mandatory_to_Optional;
		}
		else if(Optional_to_Mandatory.toString().equals(value))
		{
			result = Optional_to_Mandatory;
		}
		else
		{
			try
			{
				result = RelationshipOptionality.valueOf(value);
			}
			catch (Exception e)
			{
				result = RelationshipOptionality.None;
			}
		}
		return result;
	}
}
