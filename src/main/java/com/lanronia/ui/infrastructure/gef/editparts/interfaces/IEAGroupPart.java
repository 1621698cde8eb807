package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * This interface is the marker interface that allows us to know we're dealing with a EAGroupPart.
 * The benefit of this interface is that the reference does not have to bring in a huge amount
 * of code dependency
 */

public interface IEAGroupPart {
    /**
     * Member parts of the group, returned as GEF edit parts.
     */
    List<EditPart> getGroupChildParts();
}
