/*
 * Element factory whose element definitions are read by ElementFactoryImpl from the stream the
 * plugin activator supplies through getElementsDefinition.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.gef.model.ElementFactoryImpl;

import java.io.InputStream;

public class GeneralElementFactory extends ElementFactoryImpl {

	public String getDescription() {
		return "Creates a model element in the specified namespace.";
	}

  /**
   * @see com.lanronia.ui.infrastructure.gef.model.ElementFactoryImpl#getElementsDefinition()
   */
  protected InputStream getElementsDefinition()
  {
    return Activator.getGeneralElementsDefinition();
  }

}
