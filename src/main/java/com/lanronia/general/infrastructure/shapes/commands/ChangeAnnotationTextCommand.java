/*
 * Command that replaces an annotation's body text. canExecute rejects a body equal to the current
 * one, and execute writes the new body directly without keeping the old text.
 */
package com.lanronia.general.infrastructure.shapes.commands;

import com.lanronia.general.infrastructure.shapes.core.IAnnotation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeAnnotationTextCommand extends ETCommand
{


	protected final IAnnotation textAnnotation;
	protected final String body;

	public ChangeAnnotationTextCommand(IAnnotation ele, String text)
	{
		super("Change Text");
		this.textAnnotation = ele;
		this.body = text;
	}

	public boolean canExecute()
	{
		if (textAnnotation.getBody().equals(this.body))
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
		textAnnotation.setBody(this.body);
	}
}
