/*
 * Tagged value that adds a type string and a correlation flag, both stored as attributes on the
 * element.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TaggedValue;

public class BPProperty extends TaggedValue implements IBPProperty {
	
	public static final String TYPE = "type";
	public static final String CORRELATION = "correlation";

	@Override
	public String getType() {
		return getAttributeValue(TYPE);
	}
	
	@Override
	public void setType(String type) {
		setAttributeValue(TYPE, type);
	}

	@Override
	public boolean getCorrelation() {
		// An absent correlation attribute reads as false.
		return getBooleanAttributeValue(CORRELATION, false);
	}

	@Override
	public void setCorrelation(boolean correlation) {
		setBooleanAttributeValue(CORRELATION, correlation);
	}
	
}
