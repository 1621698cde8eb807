/*
 * Sets whether a data object shows its state or, when no data object is given, toggles a label's
 * visibility. A non-null data object always takes priority over the label shower. execute records
 * the current value before applying the new one, so that undo can restore it; redo reapplies the
 * new value.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.domain.bp.diagrams.model.BPDataObjectGM;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;

public class ShowStateCommand extends ETCommand {

    private BPDataObjectGM currentGM = null;
    private LabelShower labelShower = null;
    private boolean oldValue = false;
    private boolean newValue = false;

    /**
     * Sets an explicit target value; the label shower stays null.
     */
    public ShowStateCommand(BPDataObjectGM gm, boolean show) {
        super("Show State");
        currentGM = gm;
        newValue = show;
    }

    public ShowStateCommand(BPDataObjectGM dataObjectGM, LabelShower labelshower) {
        super("Show State");
        currentGM = dataObjectGM;
        labelShower = labelshower;

        // The new value is the inverse of the state at construction, so if the state is shown,
        // newValue is false; with both targets null, every operation does nothing.
        if (currentGM != null) {
            newValue = !currentGM.showsState();
        }
        else if (labelShower != null) {
            newValue = !labelShower.isVisible();
        }
    }

    public void execute() {
        if (currentGM != null) {
            // The old value is read at execute time, not at construction.
            oldValue = currentGM.showsState();
        }
        else if (labelShower != null) {
            oldValue = labelShower.isVisible();
        }

        redo();
    }

    public void redo() {
        if (currentGM != null) {
            currentGM.setShowState(newValue);
        }
        else if (labelShower != null) {
            labelShower.setVisible(newValue);
        }
    }

    public void undo() {
        if (currentGM != null) {
            currentGM.setShowState(oldValue);
        }
        else if (labelShower != null) {
            labelShower.setVisible(oldValue);
        }
    }

}
