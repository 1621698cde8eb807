/*
 * Delete policy for a group: deleting the group orphans every child part of the EAGroupPart host,
 * each with its own OrphanChildCommand, collected in one compound.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Component edit policy for a group; deleting the group orphans all of its child parts.
 */
public class EAGroupEP extends ComponentEditPolicy {

    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
     */
    protected Command createDeleteCommand(GroupRequest deleteRequest) {
        CompoundCommand delCommands = new CompoundCommand();
        // A host that is not an EAGroupPart leaves the compound empty.
        if (getHost() instanceof EAGroupPart) {
            EAGroupPart grpPart = (EAGroupPart) getHost();
            List<EditPart> children = grpPart.getGroupChildParts();

            for (EditPart child : children) { // iterate through the children and delete them all
                OrphanChildCommand crmd = new OrphanChildCommand(child, child);
                delCommands.add(crmd);
            }
        }
        // unwrap returns UnexecutableCommand for an empty compound and the single command for one
        // child. With three children it returns the compound holding all three.
        return delCommands.unwrap();
    }
}
