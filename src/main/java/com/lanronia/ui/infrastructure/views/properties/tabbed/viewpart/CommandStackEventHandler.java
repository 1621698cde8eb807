package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.jface.viewers.ISelection;

/**
 * A base class for all CommandStackEvent handlers in the PropertyView.
 */
public abstract class CommandStackEventHandler implements Registrar,
        CommandStackEventListener {

    /**
     * the selection -> model converter
     */
    protected SelectionToModelConverter selectionConverter;

    /**
     * Constructor.
     * 
     * @param selection
     *            The <code>ISelection</code> to derive all models from
     */
    public CommandStackEventHandler(ISelection selection) {
        // The converter is built once from the selection passed in, so every later event is
        // checked against that selection and not the current one.
        selectionConverter = new SelectionToModelConverter(selection);
    }

    /**
     * Register the class with it's event distribution mechanism to receive the
     * appropriate events.
     */
    public void register() {
        // Listens on the stack that ETCommandManager holds when register is called.
        CommandStack stack = ETCommandManager.getInstance().getCommandStack();
        stack.addCommandStackEventListener(this);
    }

    /**
     * Revoke the class from it's event distribution mechanism to stop receiving
     * events.
     */
    public void revoke() {
        // The stack is looked up again here, so this removes the listener from whichever stack
        // ETCommandManager holds at the time of revoke.
        CommandStack stack = ETCommandManager.getInstance().getCommandStack();
        stack.removeCommandStackEventListener(this);
    }

    /**
     * Called for every stack event; subclasses filter it with isPostUndo and isPostRedo.
     */
    public abstract void stackChanged(CommandStackEvent event);

    /**
     * 
     * @param event
     *            The CommandStackEvent to evaluate
     * @return true if the event should cause us to refresh, due to a post undo
     *         action being fired.
     * @see org.eclipse.gef.commands.CommandStack#POST_UNDO
     */
    protected boolean isPostUndo(CommandStackEvent event) {
        // Matches only when the event detail is exactly POST_UNDO, so the pre-undo event is
        // ignored.
        if (event.getDetail() == CommandStack.POST_UNDO) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param event
     *            The CommandStackEvent to evaluate
     * @return true if the event should cause us to refresh, due to a post redo
     *         action being fired.
     * @see org.eclipse.gef.commands.CommandStack#POST_REDO
     */
    protected boolean isPostRedo(CommandStackEvent event) {
        // Matches only when the event detail is exactly POST_REDO, so the pre-redo event is
        // ignored.
        if (event.getDetail() == CommandStack.POST_REDO) {
            return true;
        }
        return false;
    }
}
