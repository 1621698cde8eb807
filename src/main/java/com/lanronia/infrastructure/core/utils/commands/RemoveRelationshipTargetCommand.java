/*
 * Records removing a target element from a directed relationship as an undoable step. The
 * constructor wraps both objects in proxies, execute delegates to redo, and redo removes the
 * target through the relationship cache of the shared ProductElementCache; undo adds it back. Each
 * call resolves the proxies afresh through getElement.
 */
package com.lanronia.infrastructure.core.utils.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

public class RemoveRelationshipTargetCommand extends ETCommand {
    IProxyElement connection;
    IProxyElement target;

    /**
     * Leaves both proxies null, so they must be set before redo or undo runs.
     */
    public RemoveRelationshipTargetCommand() {
        super("remove relationship target");
    }

    public RemoveRelationshipTargetCommand(DirectedRelationship relationship, IElement elem) {
        this();
        this.connection = new ProxyElement(relationship);
        this.target = new ProxyElement(elem);
    }

    public void execute() {
        redo();
    }

    /**
     * The resolved connection must be an IDirectedRelationship, or the cast fails.
     */
    public void redo() {
        ProductElementCache.INSTANCE.getRelationshipCache().removeTarget((IDirectedRelationship) connection.getElement(), target.getElement());
    }

    public void undo() {
        ProductElementCache.INSTANCE.getRelationshipCache().addTarget((IDirectedRelationship) connection.getElement(), target.getElement());
    }
}
