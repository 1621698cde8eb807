package com.lanronia.general.ui.shapes;

import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.gef.model.ElementFactoryImpl;

import java.io.InputStream;

/**
 * Builds Shape elements in the repository.
*/
public class ShapesElementFactory extends ElementFactoryImpl
{
	/**
 	 * Gets the description of the tool's action.
 	 * @return the description 
	 */
	@Override
	public String getDescription()
	{
		return "Creates a Shape model element in the specified namespace.";
	}


	/**
	 * The shape element definitions are read from the stream that
	 * Activator.getShapeElementsDefinition returns.
	 */
	protected InputStream getElementsDefinition()
	{
		return Activator.getShapeElementsDefinition(); 
	}
}
