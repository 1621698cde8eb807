package com.lanronia.general.ui.gef.editpolicies;

import com.lanronia.general.ui.gef.commands.ChangeLinkLabelCommand;
import com.lanronia.general.ui.gef.editparts.LinkLabelPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Handles the direct edit request for link label parts.
 */
public class LinkLabelDirectEP extends MultipleLabelDirectEP<LinkLabelPart>
{
    /**
     * Processes a link label direct edit request by generating a 
     * ChangeLinkLabelCommand for the host label.
     * 
     * @param request The DirectEditRequest for processing 
     */
    protected Command getDirectEditCommand(DirectEditRequest request)
    {                
        // The cell editor must give back a String, or this cast throws.
        String newName= (String) request.getCellEditor().getValue();
        return getChangeCommand(getHost(), newName);
    }    
    
    protected Command getChangeLabelCommand(String commandName, LinkLabelPart model, String newValue) 
    {
        // The passed commandName is ignored, so the base class's "Change Label" is replaced by a
        // name built from the label type.
        String cmdName= "Change "+ model.getLabelType().getString();
        return new ChangeLinkLabelCommand(cmdName, model, newValue);
    }    

}
