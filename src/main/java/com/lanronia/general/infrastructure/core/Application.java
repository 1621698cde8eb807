/*
 * Model element that keeps its application type and location as string attributes on the inherited
 * element. The type is stored as the enum constant name and converted back on read. The compliance
 * level is always reported as BPMN 2.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

/**
 * Execution platform capable of running one or more software components.
 */
public class Application extends NamedElement implements IApplication {

	public static final String TYPE = "type";
	public static final String LOCATION = "location";
	
	public ApplicationType getType() {
		ApplicationType retVal = ApplicationType.None;
		String type = getAttributeValue(TYPE);
		if ((type != null) && (type.length() > 0)) {
			// A missing or empty attribute yields None, while text that is not an exact constant
			// name makes valueOf throw IllegalArgumentException.
			retVal = ApplicationType.valueOf(type);
		}
		return retVal;
	}

	public void setType(ApplicationType type) {
		setAttributeValue(TYPE, type.name());
	}
	
	public String getLocation() {
		return getAttributeValue(LOCATION);
	}
	
	public void setLocation(String location) {
		setAttributeValue(LOCATION, location);
	}

	public Compliance getComplianceLevel() {
		return Compliance.BPMN_2;
	}
}
