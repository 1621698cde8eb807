/*
 * Creates an attribute for an entity: a generic creation command gets the entity as parent and the
 * "EDO_Attribute" type, runs through the shared command manager, and the element it made is added
 * to the entity.
 */
package com.lanronia.edo.ui.commands;

import com.lanronia.edo.infrastructure.core.Entity;
import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;

public class AddAttributeCommand extends ETCommand {
	private final Entity entity;
	
	public AddAttributeCommand (Entity element) {
		super("Create Attribute");
		this.entity = element;
	}
	
	public void execute() {
		super.execute();
		CreateElementCommand command = new CreateElementCommand(entity, //$NON-NLS-1$
				"EDO_Attribute", //$NON-NLS-1$
				"Attribute");
		ETCommandManager.getInstance().execute(command);
		// Throws ClassCastException if the created element does not implement IAttribute.
		IAttribute attr = (IAttribute)command.getCreatedElement();
		attr.getDataType();
		entity.addAttribute(attr);
	}
	
}
