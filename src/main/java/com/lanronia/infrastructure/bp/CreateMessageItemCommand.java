/*
 * Command titled "Create MessageItem" that keeps a parent adaptable and an optional name for a new
 * message item. getCreatedElement prefers createdElement and falls back to newMessageItem. execute
 * passes straight to ETCommand.
 */
package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Command for creating a message item.
 */
public class CreateMessageItemCommand extends ETCommand {

	private IAdaptable parent;
	private String name;
	private IBPMessageItem newMessageItem;
	private IElement createdElement;

	public CreateMessageItemCommand(IAdaptable diagram) {
		super("Create MessageItem"); //$NON-NLS-1$
		this.parent = diagram;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IElement getCreatedElement() {	
		return createdElement == null ? newMessageItem : createdElement;
	}

	@Override
	public void execute() {
		super.execute();
	}
}
