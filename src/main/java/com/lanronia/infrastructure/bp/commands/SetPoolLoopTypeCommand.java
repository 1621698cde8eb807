/*
 * Undoable change of a pool's loop type: execute saves the current loop type and then applies the
 * new one through redo, and undo restores the saved value.
 */
package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.BPPoolLoopType;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetPoolLoopTypeCommand extends ETCommand{
    private final BPPoolLoopType newValue;
    private final BPPool element;
    private BPPoolLoopType oldValue;

    public SetPoolLoopTypeCommand(BPPool en, final BPPoolLoopType loopType) {
        super("Change Loop Type");
        newValue = loopType;
        element = en;
    }

    /**
     * Always permits execution, even when the new loop type equals the current one.
     */
    public boolean canExecute() {
        return true;
    }

    @Override
    public void execute() {
        super.execute();

        // Captured before redo overwrites the loop type; redo alone never refreshes this value.
        oldValue = element.getLoopType();
        redo();
    }

    @Override
    public void redo() {
        super.redo();
        element.setLoopType(newValue);
    }

    @Override
    public void undo() {
        super.undo();
        element.setLoopType(oldValue);
    }

}
