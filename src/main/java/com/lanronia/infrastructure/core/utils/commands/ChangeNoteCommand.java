/*
 * Replaces an element's note as an undoable step, following the same pattern as the documentation
 * command: execute saves the old note first, redo writes the new one, and undo restores the saved
 * one.
 */
package com.lanronia.infrastructure.core.utils.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeNoteCommand  extends ETCommand {
    protected final IDocumentable element;
    protected String oldNote;
    protected final String note;

    public ChangeNoteCommand(IDocumentable ele, String note){
        super("Change Notes");
        this.element = ele;
        this.note = note;
    }

    public boolean canExecute(){
        if(element != null)
            return true;
        return false;
    }

    public boolean isIgnored(){
        return element.getNote().equals(note);
    }

    /**
     * The old note must be read here, before redo overwrites it; an undo without a prior execute
     * would pass null.
     */
    public void execute(){
        oldNote = element.getNote();
        redo();
    }

    public void redo(){
        super.redo();
        element.setNote(note);
    }

    public void undo(){
        super.undo();
        element.setNote(oldNote);
    }
}
