/*
 * Delete policy that answers a delete request with an OrphanChildCommand, passing the host part as
 * both arguments. The command itself decides how the host leaves its parent.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Component edit policy that deletes the host by orphaning it.
 */
public class ComponentEP extends ComponentEditPolicy {
    //------------------------------------------------------------------------------------------
    protected Command createDeleteCommand(GroupRequest deleteRequest) {
        return new OrphanChildCommand(getHost(), getHost());
    }
}
