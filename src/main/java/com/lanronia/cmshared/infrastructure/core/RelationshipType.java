/*
 * Cardinality of a relationship. Display labels sit in a parallel array indexed by ordinal, and a
 * parser maps either labels or constant names back to constants, with Generic as the default.
 */
package com.lanronia.cmshared.infrastructure.core;

public enum RelationshipType
{
	Generic,
	Many_to_Many,
	Many_to_One,
	One_to_Many,
	One_to_One;
	
	/**
	 * Entries must follow the order of the constants, because toString reads this array by
	 * ordinal; asArray returns this same array.
	 */
	private static String[] strArray = new String[] {"Generic", "Many to Many", "Many to One","One to Many", "One to One"};
	
	@Override
	public String toString()
	{
		return strArray[ordinal()];
	}
	
	public static String[] asArray()
	{
		return strArray;
	}
	
	public static RelationshipType convertStringtoRelationshipType(String value)
	{
		RelationshipType type = RelationshipType.Generic;
		
		// Labels are matched before constant names because four of them use spaces. For example,
		// "One to Many" gives One_to_Many, while "Generic" or "One_to_Many" goes to valueOf. Null
		// or unknown text throws there and yields Generic.
		if(Many_to_Many.toString().equals(value))
		{
			type = Many_to_Many;
		}
		else if(Many_to_One.toString().equals(value))
		{
			type = Many_to_One;
		}
		else if(One_to_Many.toString().equals(value))
		{
			type = One_to_Many;
		}
		else if(One_to_One.toString().equals(value))
		{
			type = One_to_One;
		}
		else
		{
			try
			{
				type = RelationshipType.valueOf(value);
			}
			catch (Exception e)
			{
				type = RelationshipType.Generic;
			}
		}
		
		return type;
	}
}
