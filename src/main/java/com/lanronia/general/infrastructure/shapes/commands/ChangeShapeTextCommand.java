/*
 * Command that sets a ShapeText element's body to new text. It is allowed only when the text
 * differs from the current body, and no previous text is stored.
 */
package com.lanronia.general.infrastructure.shapes.commands;

import com.lanronia.general.infrastructure.shapes.core.ShapeText;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeShapeTextCommand extends ETCommand
{

	protected final ShapeText shapeTextElement;
	protected final String body;

	public ChangeShapeTextCommand(ShapeText element, String newText)
	{
		super("Change Text");
		this.shapeTextElement = element;
		this.body = newText;
	}

	public boolean canExecute()
	{
		if (shapeTextElement.getBody().equals(this.body))
		{ 
			return false; 
		}
		else 
		{
			return true;
		}
	}

	public void execute()
	{
		shapeTextElement.setBody(this.body);
	}

}
