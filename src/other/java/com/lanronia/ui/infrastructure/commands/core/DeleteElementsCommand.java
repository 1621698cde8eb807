/*
 * Deletes a list of model elements and then updates override properties on the elements they were
 * bound to. For each element with an outgoing binding, execute asks every binding target for an
 * override update command and chains these into one command before it deletes the element. After
 * the loop, the chained command runs once through ETCommandManager.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * DeleteElementsCommand
 *
 */
public class DeleteElementsCommand extends ETCommand {
    private final List<IElement> elements;

    /**
     * DeleteElementsCommand
     */
    public DeleteElementsCommand() {
        super("Delete Elements");
        elements = new ArrayList<IElement>();
    }
    
    /**
     * DeleteElementsCommand
     * @param elements
     */
    public DeleteElementsCommand(List<? extends IElement> elements) {
        super("Delete Elements");
        // Copies the given list, so addElement never changes the caller's list.
        this.elements = new ArrayList<IElement>(elements);
    }
    
    /**
     * Constructor for just one element
     * @param element
     */
    public DeleteElementsCommand(IElement element) {
        this();
        // A null element is skipped, which leaves the command with no elements.
        if (element != null) {
            addElement(element);
        }
    }
    
    /**
     * addElement
     * @param element
     */
    public void addElement(IElement element) {
        elements.add(element);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canUndo()
     */
    @Override
    public boolean canUndo() {
        return super.canUndo();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
    public void execute() {
        Command command = null;
        
        for (IElement element : elements) {
            
            // Collect the override update commands for the binding targets of the element
            if ((element instanceof IBindable) && ((IBindable)element).getOutgoingBinding() != null) {
                for (IElement target : ((IBindable)element).getOutgoingBinding().getTargets()) {
                    Command cmd = ((IBindingTarget) target).getPropertyOverrideUpdateCommand((IBindable) element, null, false);
                    // The first command starts the chain and each later one is appended with
                    // chain, so the target order is kept.
                    command = (command == null) ? cmd : command.chain(cmd);
                }
            }
            
            // The element's binding and targets are read before delete is called on it.
            element.delete();
        }
        
        // When no element had an outgoing binding, command is still null at this call.
        ETCommandManager.getInstance().execute(command);
        
    }
}
