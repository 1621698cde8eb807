package com.lanronia.ui.infrastructure.commands;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Command for changing the case shift on a diagram.
 */
public class CaseShiftCommand extends ETGEFCommand {

    private final TextCaseHandler handler;
    private TextCaseHandler oldHandler;

    /**
     * Create the command for the model editor.
     * @param host the host of the command.
     * @param handler the handler to change to.
     */
    public CaseShiftCommand(IAdaptable host, TextCaseHandler handler) {
        super(host, "Change Case Shift");

        this.handler = handler;
    }
    
    @Override
    public void execute() {
        // The previous handler is captured only here, not in redo, so a redo after an undo still
        // leaves the first previous handler for the next undo.
        oldHandler = getDiagramEditor().getDiagram().getTextCaseHandler();
        redo();
    }

    @Override
    public void redo() {
        getDiagramEditor().getDiagram().setTextCaseHandler(handler);
    }

    @Override
    public void undo() {
        getDiagramEditor().getDiagram().setTextCaseHandler(oldHandler);
    }

}
