/*
 * Keeps a steward's type as an attribute of the model element and its email and responsibility as
 * text of named child elements.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

public class Steward extends  NamedElement implements ISteward {
	public final static String TYPE = "type"; 

	public StewardType getType() {
		// A missing or empty type reads as Individual, and unrecognized text makes valueOf throw
		// IllegalArgumentException.
		StewardType retVal = StewardType.Individual;
		final String type = getAttributeValue(TYPE);
		if (type != null && type.length() > 0) {
			retVal = StewardType.valueOf(type);
		}
		return retVal;
	}

	public void setType(StewardType val) {
		// A null type throws NullPointerException here, because name() is called on it.
		setAttributeValue(TYPE, val.name());
	}
	
	public String getEmail() {
		return getChildText("UML:Steward.emailValue");
	}

	public void setEmail(String val) {
		// Null and empty input both store an empty string, so setChildText is never given null.
		if (val != null && val.length() > 0) {
			setChildText("UML:Steward.emailValue", val);
		} else {
			setChildText("UML:Steward.emailValue", "");
		}
	}
	
	public String getResponsibility() {
		return getChildText("UML:Steward.dataValue");
	}

	public void setResponsibility(String val) {
		if (val != null && val.length() > 0) {
			setChildText("UML:Steward.dataValue", val);
		} else {
			setChildText("UML:Steward.dataValue", "");
		}
	}
	
}
