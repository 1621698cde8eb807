package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * An undoable command that will be used to set an BPSubChoreography's loop type.
 * <p>
 */
public class SetSubChoreographyLoopTypeCommand extends ETCommand {

    private final BPSubChoreographyLoopType newValue;
    private final BPSubChoreography element;
    private BPSubChoreographyLoopType oldValue;

    /**
     * Sets the loop type on a sub-choreography.
     * @param en The sub-choreography on which the loop type will be set.
     * @param loopType The new loop type.
     */
    public SetSubChoreographyLoopTypeCommand(BPSubChoreography en, final BPSubChoreographyLoopType loopType) {
        super("Change Loop Type");
        newValue = loopType;
        element = en;
    }

    /**
     * Always allowed, even when the new type equals the current one; then the same value is simply
     * set again. Nothing else is cleared on a change.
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
