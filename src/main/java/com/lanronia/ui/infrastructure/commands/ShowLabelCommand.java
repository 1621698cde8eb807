/*
 * Sets a label model's visibility as an undoable command, writing the same value to both its
 * visible flag and its label-visible flag. execute records the earlier visibility and then calls
 * redo, and undo writes that recorded value back to both flags.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

public class ShowLabelCommand extends ETCommand {
    private LabelGM labelGM;
    private boolean newVisibility;
    private boolean originalVisibility;

    public ShowLabelCommand(LabelGM labelGM, boolean visible) {
        this.labelGM = labelGM;
        newVisibility = visible;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute() {
        // Only isVisible is read, so undo restores the label-visible flag from this value, not
        // from its own earlier state.
        originalVisibility = labelGM.isVisible();
        redo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#redo()
     */
    @Override
    public void redo() {
        labelGM.setVisible(newVisibility);
        labelGM.setLabelVisible(newVisibility);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#undo()
     */
    @Override
    public void undo() {
        labelGM.setVisible(originalVisibility);
        labelGM.setLabelVisible(originalVisibility);
    }

}
