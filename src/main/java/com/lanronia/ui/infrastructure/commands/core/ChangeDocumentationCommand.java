/*
 * Sets the documentation text of a documentable element as an undoable command. execute saves the
 * current text in oldDocumentation and then calls redo, so undo can write it back. redo and undo
 * call the ETCommand versions before they change the text.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * ChangeDocumentationCommand
 */
public class ChangeDocumentationCommand extends ETCommand {
    protected final IDocumentable element;
    protected String oldDocumentation;
    protected final String documentation;

    /**
     * ChangeDocumentationCommand
     * @param ele
     * @param documentation
     */
    public ChangeDocumentationCommand(IDocumentable ele, String documentation) {
        super("Change Description");
        element = ele;
        this.documentation = documentation;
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
        // Reports the command as one to ignore when the new text equals the current one, for
        // example "abc" set over "abc". equals is called on the current text, so element must be
        // non-null here.
        return element.getDocumentation().equals(documentation);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute() {
        // The old text is captured here, not in the constructor, so undo restores the text as it
        // was when the command ran.
        oldDocumentation = element.getDocumentation();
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
        element.setDocumentation(documentation);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#undo()
     */
    @Override
    public void undo() {
        super.undo();
        element.setDocumentation(oldDocumentation);
    }
}
