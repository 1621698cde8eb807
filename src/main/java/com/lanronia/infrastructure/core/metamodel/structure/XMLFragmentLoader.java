/*
 * Reads the XML fragment with the given id through XMLManipWithEvents, using the given class as
 * resource root. An IOException yields null.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.XMLManipWithEvents;

import java.io.IOException;

public class XMLFragmentLoader {
	public String retrieveFragment(Class resourceRoot, String id){
		String retVal = null;
		try {
			retVal = XMLManipWithEvents.retrieveXMLFragmentFromResource(resourceRoot, id);
		} catch (IOException e) {

		}
		return retVal;
	}
}
