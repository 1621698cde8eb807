/*
 * Sets a task's implementation from display text. Spaces are stripped and the result is looked up
 * with BPImplementation.valueOf. canExecute blocks the change when the text already equals the
 * current implementation's string.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateTaskImplementationCommand extends ETCommand
{
    private final String newImplementation;
    private final IBPImplementationTask task;

    public UpdateTaskImplementationCommand(IBPImplementationTask task, String newImplementation)
    {
	super("Change Implementation");
	this.newImplementation = newImplementation;
	this.task = task;
    }

    @Override
    public boolean canExecute()
    {
	// The comparison uses the text as given, spaces included, against getString of the current
	// implementation.
	return !task.getImplementation().getString().equals(newImplementation);
    }

    @Override
    public void execute()
    {
	// For example, "A B" becomes "AB" before the lookup.
	String text = StringUtilities.replaceAllSubstrings(newImplementation, " ", "");
	BPImplementation impl = BPImplementation.valueOf(text);
	task.setImplementation(impl);
    }
}
