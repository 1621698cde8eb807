package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * An undoable command that will be used to set an BPChoreography's loop type.
 * <p>
 */
public class SetChoreographyLoopTypeCommand extends ETCommand {

    private final BPChoreographyLoopType newValue;
    private final BPChoreography element;
    private BPChoreographyLoopType oldValue;

    /**
     * Sets the loop type on a choreography.
     * @param en The choreography on which the loop type will be set.
     * @param loopType The new loop type.
     */
    public SetChoreographyLoopTypeCommand(BPChoreography en, final BPChoreographyLoopType loopType) {
        super("Change Loop Type");
        newValue = loopType;
        element = en;
    }

    /**
     * Always allowed, even when the new type equals the current one; then the same value is simply
     * set again. Unlike the activity command, nothing else is cleared on a change.
     */
    public boolean canExecute() {
        return true;
    }

    @Override
    public void execute() {
        super.execute();

        // Read before redo replaces it. Redo is reused later, so this stays the value from the
        // first execute.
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
