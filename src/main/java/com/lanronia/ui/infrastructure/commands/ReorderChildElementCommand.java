/*
 * Moves one element to just before another inside a namespace, as a named command. canExecute
 * refuses a missing namespace or element, and execute runs the base command's execute before
 * asking the namespace to reorder.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ReorderChildElementCommand extends ETCommand {
	
	private final INamespace namespace;
	private final IElement moveElement;
	private final IElement insertBeforeElement;

	public ReorderChildElementCommand(INamespace namespace, IElement moveElement, IElement insertBeforeElement, String commandName) {
		super(commandName);
		this.namespace = namespace;
		this.moveElement = moveElement;
		this.insertBeforeElement = insertBeforeElement;
	}

	@Override
	public boolean canExecute() {
		// Placing an element before itself would leave the order as it is, so that case is
		// refused.
		return namespace != null &&
			   moveElement != null &&
			   moveElement.isSame(insertBeforeElement) == false;
	}

	/**
	 * Moves the element in the namespace before the given element.
	 */
	public void execute() {
		// The base command's execute runs first, before the namespace order changes.
		super.execute();
		namespace.reorderElement(moveElement, insertBeforeElement);
	}
}
