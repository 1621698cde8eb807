/*
 * Answers requests of type "BPDTasks" with a batch create command parented to the host diagram's
 * model. Requests of any other type fall through to the default AbstractEditPolicy handling.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies.diagram;

import com.lanronia.ui.domain.bp.diagrams.commands.BatchCreateCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * The batch create EP for the creation of multiple Tasks.
 */
public class DiagramBatchCreateEP extends AbstractEditPolicy {
    /**
     * Serves both as the request type that is matched and as the label given to the batch command.
     */
    public static final String REQ_BPDTASKS = "BPDTasks";
    
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        if (REQ_BPDTASKS.equals(request.getType()))
            return getBatchCreateClassesCommand(request);
        
        return super.getCommand(request);

    }
    
    public Command getBatchCreateClassesCommand(Request request) {
        BatchCreateCommand cmd = new BatchCreateCommand(REQ_BPDTASKS);
        cmd.setParent((DiagramGM)getHost().getModel());  
        // The host's model must be a DiagramGM, or the cast fails. The result of createSubCommands
        // is returned, not cmd itself.
        return cmd.createSubCommands(getHost(), cmd, 100);
    }
    
}
