package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Changes the process a reusable subprocess refers to, and undo restores the previous reference.
 */
public class SetProcessRefCommand extends ETCommand
{
    //In the execute method, the following actions are performed
    //  - record the existing process definition
    //implementation logic of performing the action is
    //   done in the redo method.
    private final BPReusableSubProcess element;
    private final IBPProcess newProcess;
    private IBPProcess oldProcess;

    /**
     * Available Constructor
     * @param element reusable subprocess whose process definition is to be set
     * @param process process definition to be set for the subprocess
     */
    public SetProcessRefCommand(final BPReusableSubProcess element, final IBPProcess process)
    {
        super("Change Process Reference");
        this.element = element;
        this.newProcess = process;
    }

    @Override
    public void execute()
    {
        super.execute();
        // The current reference is saved before redo overwrites it, so undo can put it back;
        // execute must run before undo.
        this.oldProcess = this.element.getProcessRef();
        redo();
    }

    @Override
    public void redo()
    {
        super.redo();
        this.element.setProcessRef(this.newProcess);
    }


    @Override
    public void undo()
    {
        super.undo();
        this.element.setProcessRef(this.oldProcess);
    }
}
