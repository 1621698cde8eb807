/*
 * Factory that extends the generic relation factory with one creator per connector kind. Each
 * creator takes the source and target elements and returns the matching connector interface.
 */
package com.lanronia.infrastructure.bp.connectingObject;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;

public interface IBPRelationFactory extends IRelationFactory
{
    /**
     * The direction is given here as a String, while IBPAssociation exposes it as a BPDirection.
     */
    IBPAssociation createAssociation(IElement source, IElement target, String direction);

    IBPMessageFlow createMessageFlow(IElement source, IElement target);

    /**
     * Of the four creators, only the sequence flow one takes an explicit id.
     */
    IBPSequenceFlow createSequenceFlow(String id, IElement source, IElement target);

    IBPConversationLink createConversationLink(IElement source, IElement target);
}
