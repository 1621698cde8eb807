/*
 * Graphic model for a BP conversation link. It is valid only when the inherited check passes and
 * both the source and the target exist and are valid.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;

public class BPConversationLinkGM
    extends BPConnectingObjectGM
{
    /**
     * Constructs a new BPConversationLinkGM.
     *
     */
    public BPConversationLinkGM()
    {
    }

    /**
        * {@inheritDoc}
        */
    public boolean isValid()
    {
        if (super.isValid())
        {
            final ChildGM source = getSource();
            final ChildGM target = getTarget();
            if (source != null 
                && target != null
                && source.isValid() 
                && target.isValid()) return true;
        }
        return false;
    }



}
