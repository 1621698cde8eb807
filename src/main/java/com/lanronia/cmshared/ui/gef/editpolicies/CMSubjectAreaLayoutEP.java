/*
 * Layout policy for a subject area figure. Creating a business entity inside it chains creation of
 * a mapping to the new entity's proxy element. Adding existing entities gathers their targets into
 * a shared list, which feeds a single mapping command.
 */
package com.lanronia.cmshared.ui.gef.editpolicies;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.editparts.CMSubjectAreaPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.tools.ContainerEPHelper;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

public class CMSubjectAreaLayoutEP extends DiagramLayoutEP {

    public CMSubjectAreaLayoutEP(XYLayout layout) {
	super(layout);
    }

    /**
     * This list is shared state: getAddCommand clears it, and the createAddCommand calls made from
     * inside the inherited getAddCommand fill it.
     */
    List<IElement> targets = new ArrayList<IElement>();

    @Override
    protected Command getCreateCommand(CreateRequest request) {
        // The mapping calls below use the host's element as the subject area, so only a
        // CMSubjectAreaPart host is accepted.
        Assert.isTrue(getHost() instanceof CMSubjectAreaPart);
        
        Command cmd = super.getCreateCommand(request);

        if (cmd != null && cmd.canExecute()) {
            // Only a new CMBusinessEntityGM gets a mapping; other created objects keep the base
            // command.
            if (request.getNewObject() instanceof CMBusinessEntityGM  )
              cmd = cmd.chain(MappingCommandTool.createMappingCommand(
                getHost().getAdapter(IElement.class), ((CMBusinessEntityGM)request.getNewObject()).getProxyElement()));
            return cmd;
        }

        return cmd;
    }

    @Override
    protected Command getAddCommand(Request generic) {
	// Clearing first keeps targets from an earlier add request out of this one.
	targets.clear();

	Command cmd = super.getAddCommand(generic);

	if (cmd != null && cmd.canExecute()) {
	    // The mapping command receives the list after the inherited call has populated it. For
	    // example, dropping two entities yields one mapping command that holds both entities'
	    // targets.
	    cmd = cmd.chain(
		MappingCommandTool.createMappingCommand(getHost().getAdapter(IElement.class), targets));
	    return cmd;
	}

	return cmd;
    }

    @Override
    public Command createAddCommand(EditPart child, Object constraint) {

	Command cmd = super.createAddCommand(child, constraint);

	if (cmd != null && cmd.canExecute()) {
	    // Only executable adds of business entity parts contribute targets; everything else
	    // returns the base command untouched.
	    if (child instanceof CMBusinessEntityPart)
		ContainerEPHelper.populateTargetList((CMBusinessEntityPart) child, targets);
	    return cmd;
	} else
	    return cmd;
    }
}
