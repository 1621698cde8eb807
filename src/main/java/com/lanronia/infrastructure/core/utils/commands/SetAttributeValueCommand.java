/*
 * Sets one named attribute of an element to a string value as an undoable step, keeping the
 * previous value so undo can write it back.
 */
package com.lanronia.infrastructure.core.utils.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetAttributeValueCommand extends ETCommand {
    private final BaseElement element;
    private String oldValue;
    private final String newValue;
    private String attribute;

    public SetAttributeValueCommand(String commandName, BaseElement element, String attribute, String newValue){
        super(commandName);
        this.attribute = attribute;
        this.newValue = newValue;
        this.element = element;
    }

    /**
     * Refuses only when the current value is non-null and equal to the new one. With "X" stored
     * and "X" requested it returns false; with nothing stored it returns true, even for a null new
     * value.
     */
    public boolean canExecute(){
        String old = element.getAttributeValue(attribute);
        if(old != null && old.equals(newValue))
            return false;
        return true;
    }

    public void execute(){
        super.execute();
        // Captured after the base execute and before redo, so undo restores the value that was
        // present, which may be null if the attribute was unset.
        oldValue = element.getAttributeValue(attribute);
        redo();
    }

    public void redo(){
        super.redo();
        element.setAttributeValue(attribute, newValue);
    }

    public void undo(){
        super.undo();
        element.setAttributeValue(attribute, oldValue);
    }
}
