/*
 * Graphic model for a BP association connection. It reads the direction stored on its
 * BPAssociation element and turns it into a plain end or an arrow, so getBeginPointStyle and
 * getEndPointStyle both depend on getDirection. With no element the direction counts as None, and
 * neither end has an arrow. The connection is valid only when the inherited check passes and both
 * endpoints exist and are valid themselves.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPDirection;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

public class BPAssociationGM
    extends BPConnectingObjectGM
{

    /**
     * Preferences for this connection come from the application registered for the BP nature.
     */
    protected IApplicationPlugin getPreferencePlugin()
    {
        return UiProductHelper.getApplication
        (Nature.BP);
    }

    /**
        *  Gets the beginPointStyle attribute for this BPAssociationGM.
        *
        * @return the beginPointStyle value
        */
    public ConnectionPointStyle getBeginPointStyle()
    {
        // From and Both put an arrow at the source end, while None and To leave it plain. Any
        // direction not listed falls back to the inherited style.
        switch(getDirection())
        {
        case None:
        case To:
            return ConnectionPointStyle.None;
        case From:
        case Both:
            return ConnectionPointStyle.Arrow;
        default:
            return super.getBeginPointStyle();
        }
    }

    /**
    * Gets the endPointStyle attribute for this BPAssociationGM.
    *
    * @return the endPointStyle value
    */
    public ConnectionPointStyle getEndPointStyle()
    {
        // Mirror of the begin-point mapping: To and Both put an arrow at the target end, and None
        // and From leave it plain.
        switch(getDirection())
        {
        case None:
        case From:
            return ConnectionPointStyle.None;
        case To:
        case Both:
            return ConnectionPointStyle.Arrow;
        default:
            return super.getEndPointStyle();
        }
    }

    private BPDirection getDirection()
    {
        // The cast assumes the element is a BPAssociation; any other element type throws
        // ClassCastException.
        BPAssociation element =
            (BPAssociation) getElement();
        if (element == null)
        return BPDirection.None;
        return element.getDirection();
    }

    /**
    * Tests if this BPAssociationGM is valid.
    *
    * @return true, if this BPAssociationGM is valid, false otherwise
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
