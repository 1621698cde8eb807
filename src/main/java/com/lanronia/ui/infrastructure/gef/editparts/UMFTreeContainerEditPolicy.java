package com.lanronia.ui.infrastructure.gef.editparts;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 *  Container edit policy for the tree that allows no creation of children.
 */
public class UMFTreeContainerEditPolicy extends ContainerEditPolicy {
    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
     */
    protected Command getCreateCommand(CreateRequest request) {
        // A null create command means a create request on the tree never yields a command, so no
        // child is created.
        return null;
    }
}
