/*
 * Handles create requests for dockable nodes. SnapToDocker looks up a dock container from the
 * request. If it finds one, the new object is docked there with an AddDockerCommand at the request
 * location. Requests that are not creates, or that find no container, go to AbstractEditPolicy's
 * default handling.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.commands.AddDockerCommand;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Creates the AddDockerCommand for a docking request of a label.
 */
public class DockableEditPolicy extends AbstractEditPolicy {

    public static String DOCKABLE_POLICY = "DockablePolicy";

    //-----------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        if (request instanceof CreateRequest) {
            CreateRequest createRequest = (CreateRequest) request;
            IDockContainer dockContainer = SnapToDocker.getDockContainer(request);
            if (dockContainer != null) {
                // The new object must be a NodeGM; any other type throws ClassCastException here.
                NodeGM labelGM = (NodeGM) createRequest.getNewObject();

                return new AddDockerCommand(
                        dockContainer,
                        labelGM,
                        dockContainer,
                        createRequest.getLocation());
            }
        }
        return super.getCommand(request);
    }
}
