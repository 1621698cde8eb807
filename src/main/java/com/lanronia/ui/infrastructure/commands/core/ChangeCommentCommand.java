/*
 * Replaces the body text of a comment element with the given documentation string. The short
 * constructor supplies the command name. canExecute refuses a null comment, and execute writes the
 * body directly without keeping the earlier text.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * ChangeCommentCommand
 */

public class ChangeCommentCommand extends ETCommand {
    private IComment comment;
    private String body;
    
    /**
     * ChangeCommentCommand
     * @param comment
     * @param documentation
     */
    public ChangeCommentCommand(IComment comment, String documentation) {        
        this("Change Comment", comment, documentation);
    }
    
    
    /**
     * ChangeCommentCommand
     * @param name
     * @param comment
     * @param documentation
     */
    public ChangeCommentCommand(String name, IComment comment, String documentation) {
        super(name);
        this.comment = comment;
        this.body = documentation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
     */
    @Override
    public boolean canExecute() {
        // Returns false only for a null comment; an empty or unchanged body still executes.
        if (this.comment != null) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute() {
        comment.setBody(body);
    }
}
