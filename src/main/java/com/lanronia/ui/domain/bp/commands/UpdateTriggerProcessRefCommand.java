/*
 * Names the process an event trigger refers to. If no process is referenced, one is created, added
 * to an enclosing container and referenced before it is named.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateTriggerProcessRefCommand extends ETCommand
{
    private final String newProcessRef;
    private final BPEventTrigger trigger;

    public UpdateTriggerProcessRefCommand(String newProcessRef, BPEventTrigger trigger)
    {
	super("Change Trigger Process Ref");
	this.newProcessRef = newProcessRef;
	this.trigger = trigger;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPProcess process = trigger.getProcessRef();

	if (process == null)
	{
	    process = trigger.createProcess();
	    // The new process is added as a child of the trigger's owner's owner, with -1 passed as
	    // the index, before the trigger refers to it.
	    trigger.getOwner().getOwner().addChild(process, -1);
	    trigger.setProcessRef(process);
	}

	// A null or empty name is still written here; the process is not removed.
	process.setName(newProcessRef);
    }
}
