/*
 * Sets the note text of a documentable element as an undoable command. execute saves the current
 * note in oldNote before calling redo, and undo writes it back after the ETCommand undo runs.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * ChangeNoteCommand
 */
public class ChangeNoteCommand extends ETCommand {
    protected final IDocumentable element;
    protected String oldNote;
    protected final String note;

    /**
     * ChangeNoteCommand
     * @param ele
     * @param note
     */
    public ChangeNoteCommand(IDocumentable ele,  String note) {        
        super("Change Notes");
        element = ele; 
        this.note = note;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
     */
    @Override
    public boolean canExecute() {
        if (element != null) {
            return true;
        }
        return false;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#isIgnored()
     */
    @Override
    public boolean isIgnored() {
        // True when the new note equals the current one, so an edit that changes nothing can be
        // ignored; getNote is dereferenced, so element must be non-null.
        return element.getNote().equals(note);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute() {
        // The note is read at execution, not at construction, so undo returns the note that was
        // present when the command ran.
        oldNote = element.getNote();
        redo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#redo()
     */
    @Override
    public void redo() {
        super.redo();
        element.setNote(note);        
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#undo()
     */
    @Override
    public void undo() {
        super.undo();
        element.setNote(oldNote);   
    }

}
