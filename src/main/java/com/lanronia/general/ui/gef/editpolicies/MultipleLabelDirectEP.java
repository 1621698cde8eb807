package com.lanronia.general.ui.gef.editpolicies;

import com.lanronia.general.ui.gef.editparts.MultipleLabelPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Handles the direct edit request for multiple label parts.
 * 
 * @param    <T> A concrete multiple label part. 
 */
public abstract class MultipleLabelDirectEP<T extends MultipleLabelPart> extends DirectEP
{
    /**
     * Creates a Command for changing the label.
     * 
     * @param commandName The default command name.
     * @param label The label that requests the respective command for processing.
     * @param newValue The new editable text label value
     */
    protected abstract Command getChangeLabelCommand(String commandName, T label, String newValue);
    
    /**
     * Processes a label direct edit request by generating a change command
     * for the host label with the cell editor's value.
     * 
     * @param request The DirectEditRequest for processing 
     */
    protected Command getDirectEditCommand(DirectEditRequest request)
    {        
        // The cell editor value must be a String, or this cast throws.
        String newName= (String) request.getCellEditor().getValue();
        return getChangeCommand(getHost(), newName);
    }

    /**
     * Processes the direct edit command for the given label part. 
     * 
     * @param connection Specifies the multiple label part.
     * @param newValue The new editable result in the direct edit cell editor.
     * @return A Command for changing an editable label.
     */
    @SuppressWarnings("unchecked")
    protected Command getChangeCommand(IAdaptable connection, String newValue) 
    {
        // The cast to T is unchecked. A host that is a MultipleLabelPart but the wrong subtype
        // passes here and fails later inside getChangeLabelCommand.
        T labelPart = (T) connection;
        // "Change Label" is only a default name; subclasses may build their own.
        return getChangeLabelCommand("Change Label", labelPart, newValue);
    }
}
