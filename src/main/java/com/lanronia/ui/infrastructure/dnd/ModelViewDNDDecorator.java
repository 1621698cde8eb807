package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.infrastructure.workspacemanagement.commands.ReorderCommandElements;

import org.eclipse.gef.commands.Command;

/**
 * Contributed through the extension point com.lanronia.ui.infrastructure.modelViewDNDDecorator:
 * wraps the command that reorders elements in the model view, for example to reorder the same
 * elements elsewhere as well. Decorators are applied in registry order, each to the command the
 * one before returned.
 */
public interface ModelViewDNDDecorator
{
	/**
	 * @return the command to run in place of the given one
	 */
	Command decorate(ReorderCommandElements elements, Command command);
}
