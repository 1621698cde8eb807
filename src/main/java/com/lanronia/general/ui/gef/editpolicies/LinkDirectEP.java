package com.lanronia.general.ui.gef.editpolicies;

import com.lanronia.general.ui.gef.commands.ChangeLinkLabelCommand;
import com.lanronia.general.ui.gef.editparts.LinkLabelPart;
import com.lanronia.general.ui.gef.editparts.LinkPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Handles the direct edit request for link parts by changing the link's
 * direct edit label.
 */
public class LinkDirectEP extends DirectEP
{
    /**
     * Processes a link direct edit request by generating a 
     * ChangeLinkLabelCommand for the link's direct edit label.
     * 
     * @param request The DirectEditRequest for processing 
     * @return The change command, or null if the host is not a link part.
     */
    protected Command getDirectEditCommand(DirectEditRequest request)
    {                
        // A host that is not a LinkPart yields a null command, so the edit is not applied.
        if (!(getHost() instanceof LinkPart))
        {
            return null;
        }
                
        String newValue = (String) request.getCellEditor().getValue();
        return getChangeCommand((LinkPart)getHost(), newValue);
    }    
    
    protected Command getChangeCommand(LinkPart linkPart, String newValue)
    {        
        // The command targets the label part the link picks for direct edit, not the link itself.
        // For UsageLinkPart this is the PARENT_CRUD label.
        LinkLabelPart   directEditLabelPart = linkPart.getDirectEditLabelPart();
        // The undo name comes from the label type, as "Change " followed by the type's string.
        String cmdName= "Change "+ directEditLabelPart.getLabelType().getString();
        return new ChangeLinkLabelCommand(cmdName, directEditLabelPart, newValue);
    }
}
