/*
 * Creates a column for a container: a generic creation command gets the container as parent and
 * the "EDO_Column" type, runs through the shared command manager, and the element it made is added
 * to the container.
 */
package com.lanronia.edo.ui.commands;

import com.lanronia.edo.infrastructure.core.Container;
import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;

public class AddColumnCommand extends ETCommand {
	private final Container container;
	
	public AddColumnCommand (Container element) {
		super("Create Column");
		this.container = element;
	}
	
	public void execute() {
		super.execute();
		CreateElementCommand command = new CreateElementCommand(container, //$NON-NLS-1$
				"EDO_Column", //$NON-NLS-1$
				"Column");
		ETCommandManager.getInstance().execute(command);
		// Throws ClassCastException if the created element does not implement IColumn.
		IColumn col = (IColumn)command.getCreatedElement();
		col.getDataType();
		container.addColumn(col);
	}
}
