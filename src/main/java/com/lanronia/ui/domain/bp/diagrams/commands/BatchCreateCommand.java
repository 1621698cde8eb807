/*
 * Builds a chain of create commands, each adding a new BPTaskGM under one shared parent. execute
 * and undo on this command do nothing, so the work happens in the commands chained by
 * createSubCommands.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;

public class BatchCreateCommand
        extends ETCommand {

    private IParentGM parent;

    public BatchCreateCommand(String label) {
        super(label);
    }

    public void execute() {

    }

    public IParentGM getParent() {
        return parent;
    }

    public void setParent(IParentGM newParent) {
        this.parent = newParent;
    }

    public void undo() {
    }

    public Command createSubCommands(IAdaptable host,
            Command cmd,
            int numSubs) {

        // Adds numSubs create commands, each making a new BPTaskGM under parent, so setParent must be
        // called first.
        for (int i = 0; i < numSubs; ++i) {
            CreateCommand subCmd = new CreateCommand(host);
            subCmd.setParentAndChild(parent, new BPTaskGM());
            // chain returns the combined command, so callers must use the return value. A numSubs
            // of zero or less returns cmd unchanged, and numSubs 3 appends three creates.
            cmd = cmd.chain(subCmd);
        }

        return cmd;
    }

}
