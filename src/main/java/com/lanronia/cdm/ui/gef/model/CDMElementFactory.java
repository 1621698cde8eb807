/*
 * An element factory whose element definitions are read from the stream the activator provides,
 * and which gives a fixed description of conceptual model element creation.
 */
package com.lanronia.cdm.ui.gef.model;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.ui.infrastructure.gef.model.ElementFactoryImpl;

import java.io.InputStream;

public class CDMElementFactory extends ElementFactoryImpl {
	public String getDescription() {
		return "Creates a Conceptual Model element in the specified namespace.";
	}

	protected InputStream getElementsDefinition() {
		return Activator.getElementsDefinition();
	}
}
