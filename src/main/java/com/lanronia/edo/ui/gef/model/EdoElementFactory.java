/*
 * Element factory for the EDO diagram that reads its element definitions from the stream
 * Activator.getElementsDefinition returns; creating the elements is left to ElementFactoryImpl.
 */
package com.lanronia.edo.ui.gef.model;

import com.lanronia.edo.ui.Activator;
import com.lanronia.ui.infrastructure.gef.model.ElementFactoryImpl;

import java.io.InputStream;

public class EdoElementFactory extends ElementFactoryImpl
{
    public EdoElementFactory()
    {
    	super();
    }

    public String getDescription()
    {
        return "Creates a ER data object model element in the specified namespace.";
    }
    
    protected InputStream getElementsDefinition()
    {
    	return Activator.getElementsDefinition();
    }

}
