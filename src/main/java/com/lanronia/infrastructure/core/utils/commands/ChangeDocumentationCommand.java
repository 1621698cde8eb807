/*
 * Replaces an element's documentation text as an undoable step. Execute stores the current text
 * before redo writes the new one, so undo can put it back.
 */
package com.lanronia.infrastructure.core.utils.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeDocumentationCommand  extends ETCommand {
    protected final IDocumentable element;
    protected String oldDocumentation;
    protected final String documentation;

    public ChangeDocumentationCommand(IDocumentable ele, String documentation){
        super("Change Description");
        this.element = ele;
        this.documentation = documentation;
    }

    public boolean canExecute(){
        if(element != null)
            return true;
        return false;
    }

    /**
     * True when the element already holds the new text, for example current "A" and new "A", so
     * running the command would change nothing.
     */
    public boolean isIgnored(){
        return element.getDocumentation().equals(documentation);
    }

    public void execute(){
        oldDocumentation = element.getDocumentation();
        redo();
    }

    public void redo(){
        super.redo();
        element.setDocumentation(documentation);
    }

    public void undo(){
        super.undo();
        element.setDocumentation(oldDocumentation);
    }
}
