/*
 * Steward element with a type attribute that defaults to Individual, plus email and responsibility
 * values kept as child text rather than as attributes.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * Steward <b>requirement</b>
 * <p>
 * 
 */
public class Steward extends NamedElement implements ISteward
{
	public static final String TYPE = "type"; //$NON-NLS-1$
	
	public StewardType getType()
	{
		// A missing or empty type gives Individual; other text must be an exact StewardType name,
		// or valueOf throws.
		StewardType retVal = StewardType.Individual;
		
		String type = getAttributeValue(TYPE);
		if (type != null && type.length() > 0)
		{
			retVal = StewardType.valueOf(type);
		}
		
		return retVal;
	}
	
	public void setType(StewardType type)
	{
		setAttributeValue(TYPE, type.name());
	}
	
	
	/** The <code>emailValue</code> child tag.
	* 
	*/	
	public String getEmail()
	{
		return getChildText("UML:Steward.emailValue");
	}
	
	public void setEmail(String val)
	{
		// Null or empty input is written as an empty string, so setChildText never receives null.
		if (val != null && val.length() > 0)
		{
			setChildText("UML:Steward.emailValue", val);
		}
		else
		{
			setChildText("UML:Steward.emailValue","");
		}
	}
	
	public String getResponsibility()
	{
		return getChildText("UML:Steward.dataValue");
	}
	
	public void setResponsibility(String val)
	{
		if (val != null && val.length() > 0)
		{
			setChildText("UML:Steward.dataValue", val);
		}
		else
		{
			setChildText("UML:Steward.dataValue","");
		}
	}
}
