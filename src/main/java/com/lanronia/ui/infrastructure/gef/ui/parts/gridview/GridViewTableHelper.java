package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.commons.reflection.ReflectionUtilities;
import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.commands.core.ChangeDocumentationCommand;

import java.lang.reflect.Method;

import org.eclipse.gef.commands.Command;

/**
 * A utility class used to handle some common tasks required in the
 * Grid Editor columns
 */
public class GridViewTableHelper
{
	/**
	 * Gets the value from the given object by invoking the given getter method
	 *
	 * @param obj The element to check getter methods on
	 * @param getterMethodName The name of the GET method on the obj
	 *
	 */
	static public String getObjectValue(Object obj, String getterMethodName)
	{
		// Stays "" when the getter is missing or any exception occurs, including a non-String
		// result failing the cast.
		String value = ""; //$NON-NLS-1$

		try
		{
			// now check and see if the required method exists before we try to invoke it
			Method getterMethod = ReflectionUtilities.supportsMethod(obj, getterMethodName);
			if (getterMethod != null)
			{
				value = (String)ReflectionUtilities.invokeGetMethod(obj, getterMethod);
			}
		}
		catch (Exception t) { }

		return value;
	}

	/**
	 * Sets a value in the element
	 * @param element - object to set attribute
	 * @param displayName - name of the command
	 * @param attrName - name of the attribute
	 * @param value - value to set
	 */
	static public void setAttribute(BaseElement element,
			String displayName, String attrName, String value)
	{
        // Runs through the shared ETCommandManager rather than setting the value directly.
        Command command = createSetAttributeCommand(element, displayName, attrName, value);
    	ETCommandManager.getInstance().execute(command);
    }

	/**
	 * Sets a value in the element
	 *
	 * @param element a BaseElement
	 * @param displayName name of the command
	 * @param attrName name of the attribute
	 * @param value value to set
	 *
	 * @return command to execute
	 */
	static public Command createSetAttributeCommand(BaseElement element,
			String displayName, String attrName, String value)
	{
        // Returns the command unexecuted, so callers decide when, or whether, to execute it.
        return new SetAttributeValueCommand(displayName, element, attrName, value);
    }

	/**
	 * Sets a name of a model element
	 * @param element - INamed
	 * @param name - new name
	 */
	static public void setName(INamed element, String name)
	{
	    // The cast requires the element to be a BaseElement; any other INamed throws
	    // ClassCastException here.
	    ETCommand command = new SetAttributeValueCommand("Change Generated Name", //$NON-NLS-1$
                                                         (BaseElement)element, "name", name); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(command);
	}

	/**
	 * Gets a documentation of the element
	 * @param element - element
	 */
	static public String getDocumentation(IDocumentable element)
	{
		// Stored documentation uses CR/LF line breaks. It is converted here for editing, and
		// setDocumentation converts it back.
		return ParagraphConverter.fromCrLf(element.getDocumentation());
	}

	/**
	 * Sets a documentation on the model element
	 * @param element - element to document
	 * @param documentation - the documentation string
	 */
	static public void setDocumentation(IDocumentable element, String documentation)
	{
		ETCommand command = new ChangeDocumentationCommand( element, ParagraphConverter.toCrLf(documentation ));

		// A command that reports itself as ignored is never executed.
		if ( command.isIgnored( ) )
		{
			return;
		}

		ETCommandManager.getInstance().execute(command);
	}
}
