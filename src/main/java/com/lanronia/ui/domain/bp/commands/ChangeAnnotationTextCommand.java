/*
 * Replaces the body text of a text annotation as an undoable command labelled "Change Text".
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.artifact.IBPTextAnnotation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeAnnotationTextCommand extends ETCommand
{
	protected final IBPTextAnnotation textAnnotation;
	protected final String body;

	public ChangeAnnotationTextCommand ( IBPTextAnnotation ele, String text )
	{
		super("Change Text");
		
		textAnnotation = ele;
		body = text;
	}
	
	@Override
	public boolean canExecute() 
	{
		// Setting the same text the annotation already holds is refused, so an edit that changes
		// nothing does not run.
		if ( textAnnotation.getBody().equals(body))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public void execute() 
	{
		textAnnotation.setBody(body);		
	}
}
