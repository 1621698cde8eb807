package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

import java.text.CollationKey;
import java.text.Collator;

public class ElementNameCollator extends Collator
{
	/* (non-Javadoc)
	 * @see java.text.Collator#compare(java.lang.String, java.lang.String)
	 */
	@Override
	public int compare(String source, String target)
	{
		int sourceNum = 0;
		int targetNum = 0;
		
		int sourceIndex = getEndingNumberIndex(source);
		int targetIndex = getEndingNumberIndex(target);
		
		//ensure that the comparison is case-insensitive
		source = source.toLowerCase();
		target = target.toLowerCase();
	
		if (sourceIndex < source.length())
		{
			//extract the numerical portion from each name
			try
			{
				// A suffix too long for an int throws here, so the whole name, digits included, is
				// left for the text comparison.
				sourceNum = Integer.parseInt(source.substring(sourceIndex));
				//reassign element name to remove numerical portion
				source =  source.substring(0, sourceIndex);
			}
			catch (NumberFormatException e)
			{
				//Number cannot be parsed - this will be handled by the following
				//alphabetic comparison.
			}
		}
		
		if (targetIndex < target.length())
		{
			//extract the numerical portion from each name
			try
			{
				targetNum = Integer.parseInt(target.substring(targetIndex));
				//reassign element name to remove numerical portion
				target =  target.substring(0, targetIndex);
			}
			catch (NumberFormatException e)
			{
				//Number cannot be parsed - this will be handled by the following
				//alphabetic comparison.
			}
		}
		
		//comparison is based on text rules unless element names without 
		//numerical characters are equal, then use numeric values.
		if (target.equals(source))
		{
			// Equal text parts are ordered by their numbers, so "Class2" comes before "Class10" (2
			// - 10 = -8). "Item" and "Item0" both give 0 and compare equal.
			return sourceNum-targetNum;
		}
		
		return source.compareTo(target);
	}

	/* (non-Javadoc)
	 * @see java.text.Collator#getCollationKey(java.lang.String)
	 */
	@Override
	public CollationKey getCollationKey(String source)
	{
		//this collator doesn't support calculating collation keys
		return null;
	}

	/* (non-Javadoc)
	 * @see java.text.Collator#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return 0;
	}

	private int getEndingNumberIndex(String name)
	{
		//work from right to left to find the beginning of the trailing
		//numerical portion of the name; returns the name's length if
		//there is no trailing number
		String numbers = "0123456789";
		// This returns the length when the name has no trailing digits and 0 when the name is all
		// digits.
		int i = name.length();
		
		//move backwards through the string as long as digits (0-9) are matched
		while( i>0 && numbers.contains(name.subSequence( i-1, i )) )
		{
			i--;
		}
		return i;
	}
}
