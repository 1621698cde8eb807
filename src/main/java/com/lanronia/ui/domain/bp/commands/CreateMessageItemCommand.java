package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Creates the message item in-place when dropping
 * This command is part of the drop command in droptool  
 */
public class CreateMessageItemCommand extends CreateCommand 
{
	/**
	 * Kept from the constructor alongside what the base class receives.
	 */
	private IAdaptable parent;
	private String name;
	private IBPMessageItem newMessageItem;
	
	private IElement createdElement;
	
	/**
	 * Constructor
	 * @param diagram
	 */
	public CreateMessageItemCommand(IAdaptable diagram) {
		super(diagram);
		parent = diagram;
	}
 
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns createdElement when set, otherwise newMessageItem; with neither set the result is
	 * null.
	 */
	public IElement getCreatedElement() {
		return createdElement == null ? newMessageItem : createdElement;
	}
	
	@Override
	public void execute() 
	{
		super.execute();			
		createdElement = getNewElement();
	}	
	
}
